-- One local order never sent (flgtra 'N'), layered after representante1.sql.
INSERT INTO pedidos VALUES (2, 1, 1, 0, 7001, 1, 1, '30', 'M1', 102, 1, 'Pedido local', 17.0, 'N', 'BOL', 0, 0, 0, 0, 0, '', '2024-06-10', '2024-06-15');
