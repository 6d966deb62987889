-- Layered after representante1.sql: a second price table for the matriz (filial 1) with a lower price for P001.
INSERT INTO tabelaspreco VALUES (3, 1, 1, 2, 'TABELA ATACADO');
INSERT INTO itenstabpreco VALUES (5, 1, 1, 2, 'P001', 7.0);
