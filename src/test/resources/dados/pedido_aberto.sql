-- Orders typed on the device by representative 1 in company 1 / branch 1, layered after representante1.sql:
-- cpedex 1 open with two items (numbered 1 and 3, a gap), cpedex 2 open with no items and a zero total.
INSERT INTO pedidos VALUES (2, 1, 1, 0, 1, 1, 1, '30', 'M1', 101, 1, 'Pedido aberto', 29.0, 'N', 'BOL', 0, 0, 0, 0, 0, '', '2024-06-01', '2024-06-10');
INSERT INTO itenspedidos VALUES (3, 1, 1, 0, 1, 1, 'P001', 1, 2, 17.0, 8.5, '', '');
INSERT INTO itenspedidos VALUES (4, 1, 1, 0, 1, 3, 'P002', 3, 1, 12.0, 12.0, '', '');
INSERT INTO pedidos VALUES (3, 1, 1, 0, 2, 1, 1, '30', 'M1', 102, 1, 'Pedido zerado', 0, 'N', 'BOL', 0, 0, 0, 0, 0, '', '2024-06-02', '2024-06-12');
