-- Schema of the image catalogue (catalogogiromobile.sqlite) as DataBaseCatalogo reads it.
-- Used by the server stand-in (servidor.py). user_version stays 0.
CREATE TABLE imagensProduto (codpro TEXT, codimg INTEGER);
CREATE TABLE imagem (codimg INTEGER PRIMARY KEY, desimg TEXT, arqimg BLOB);
CREATE TABLE configuracao (codigo TEXT, valor TEXT);
