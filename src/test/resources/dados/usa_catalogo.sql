-- Layered after representante1.sql: the representative uses the image catalogue.
UPDATE configuracao SET valor = 'S' WHERE codigo = 'USA_CATALOGO';
