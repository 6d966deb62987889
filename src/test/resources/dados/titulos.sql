-- One more título of client 101: due in the future, so "a vencer" and "vencidos" differ.
INSERT INTO titulos VALUES (4, 1, 1, '1003-1', 101, 'DEP', '2024-05-20', '2099-08-01', 'Venda pedido 5003', 'Enviado por e-mail', 50.0, 50.0, 0);
