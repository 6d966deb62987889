-- Charts, home screen and logo (GraficoFragmentTest, InicioFragmentTest), layered after representante1.sql.
-- The default chart is the second row (bars), so the spinner must not just take the first one.
UPDATE configuracao SET valor = '2' WHERE codigo = 'CODIGO_GRAFICO_PADRAO';
INSERT INTO itemgrafico VALUES (5, 2, 3, 'JUN', 600.0, '#00AA00');
INSERT INTO itemgrafico VALUES (6, 2, 0, 'MAR', 400.0, '#00AA00');
-- Local orders of rep 1: one transmitted, two not (N, T).
INSERT INTO pedidos VALUES (2, 1, 1, 0, 7001, 1, 1, '30', 'M1', 101, 1, '', 100.0, 'S', 'BOL', 0, 0, 0, 0, 0, '', '2024-06-01', '2024-06-05');
INSERT INTO pedidos VALUES (3, 1, 1, 0, 7002, 1, 1, '30', 'M1', 101, 1, '', 50.0, 'N', 'BOL', 0, 0, 0, 0, 0, '', '2024-06-02', '2024-06-05');
INSERT INTO pedidos VALUES (4, 1, 2, 0, 7003, 1, 1, '30', 'M1', 102, 1, '', 70.0, 'T', 'BOL', 0, 0, 0, 0, 0, '', '2024-06-03', '2024-06-05');
-- Logo of the filiais (imgfil LOGO1): a 24x24 green PNG.
INSERT INTO imagem VALUES (1, 'LOGO1', 'Logo teste', X'89504E470D0A1A0A0000000D4948445200000018000000180806000000E0773DF8000000244944415478DA636058C0F09FA678D482510B462D18B560D482510B462D18B56068580000FE15A5EE8DC8F1270000000049454E44AE426082');
