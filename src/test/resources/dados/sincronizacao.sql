-- Records marked for sending ('T'), layered after representante1.sql (sincronizacao tests).
INSERT INTO pedidos VALUES (2, 1, 1, 0, 7001, 1, 1, '30', 'M1', 102, 1, 'Pedido local', 17.0, 'T', 'BOL', -22.9, -43.2, -22.9, -43.2, 0, '', '2024-06-10', '2024-06-15');
INSERT INTO itenspedidos VALUES (3, 1, 1, 0, 7001, 1, 'P001', 1, 2, 17.0, 8.5, '', '');
INSERT INTO visita VALUES (3, 3, 1, 103, 'Visita feita', '2024-06-10', '09:00', '09:30', '2024-06-10 09:20:00', 'ZE', 'BAR', -19.9, -43.9, -19.9, -43.9, 'T', 'S', 'SII');
UPDATE clientes SET latitude = -19.92, longitude = -43.94, flgtra = 'T' WHERE codcli = 103;
INSERT INTO s110ccc VALUES (3, 3, 102, 2, 1, NULL, 4, NULL, NULL, NULL, 'T');
