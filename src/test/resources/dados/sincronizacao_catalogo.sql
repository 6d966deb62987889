-- Representative 1 with the image catalogue in use, layered after representante1.sql.
UPDATE configuracao SET valor = 'S' WHERE codigo = 'USA_CATALOGO';
