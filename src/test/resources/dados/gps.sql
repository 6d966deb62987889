-- GPS monitoring (J20), layered after representante1.sql: monitoring on and a whole-day schedule
-- for every weekday, so one always covers now.
UPDATE configuracao SET valor = 'S' WHERE codigo = 'USA_MONITORAMENTO_GPS';
INSERT INTO agendamentomonitrep VALUES (11, 1, 1, '00:00', '23:59');
INSERT INTO agendamentomonitrep VALUES (12, 1, 2, '00:00', '23:59');
INSERT INTO agendamentomonitrep VALUES (13, 1, 3, '00:00', '23:59');
INSERT INTO agendamentomonitrep VALUES (14, 1, 4, '00:00', '23:59');
INSERT INTO agendamentomonitrep VALUES (15, 1, 5, '00:00', '23:59');
INSERT INTO agendamentomonitrep VALUES (16, 1, 6, '00:00', '23:59');
INSERT INTO agendamentomonitrep VALUES (17, 1, 7, '00:00', '23:59');
