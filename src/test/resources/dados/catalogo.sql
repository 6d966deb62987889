-- A tiny image catalogue, on top of stubs/servidor/schema_catalogo.sql (built by BaseTeste.criaCatalogo, or served
-- by the server stand-in as catalogo.sql): one 2x2 PNG of product P001, and the catalogue's date, the same as the
-- main database's (up to date).
INSERT INTO imagem VALUES (1, 'Frente da garrafa', X'89504E470D0A1A0A0000000D4948445200000002000000020802000000FDD49A730000001049444154789C63F8CFC000440C100A001FEE03FD8B5F14D40000000049454E44AE426082');
INSERT INTO imagensProduto VALUES ('P001', 1);
INSERT INTO configuracao VALUES ('DATA_BASE_CATALOGO', '01/06/2024 08:00:00');
