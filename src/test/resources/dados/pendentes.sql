-- Layered after representante1.sql: one typed order not sent, a received visit done
-- whose send failed, a characteristic value still sending.
INSERT INTO pedidos VALUES (2, 1, 1, 0, 0, 1, 1, '30', 'M1', 102, 1, 'Digitado', 12.0, 'N', 'DEP', 0, 0, 0, 0, 0, '', '2024-06-02', '2024-06-05');
UPDATE visita SET flgtra = 'E' WHERE codvis = 2;
UPDATE s110ccc SET flgtra = 'T' WHERE id = 2;
