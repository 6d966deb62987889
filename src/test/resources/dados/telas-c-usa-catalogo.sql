-- Layered after representante1.sql (telas-c's price lookup test): the representative uses the image catalogue.
UPDATE configuracao SET valor = 'S' WHERE codigo = 'USA_CATALOGO';
