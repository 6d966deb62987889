-- Layered after representante1.sql: a database whose validity has passed.
UPDATE configuracao SET valor = '01/01/2020' WHERE codigo = 'BASE_DADOS_VALIDADE';
