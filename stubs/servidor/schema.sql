-- Schema of the representative's database (representante<cod>.sqlite) as the app's entities
-- (@DatabaseTable/@DatabaseField in domain/) and its raw SQL use it. Used by the server stand-in
-- (servidor.py) and by the tests. user_version stays 0: the app's DatabaseHelper sets it.
CREATE TABLE agendamentomonitrep (id INTEGER PRIMARY KEY, codrep INTEGER, disini INTEGER, horini TEXT, horfim TEXT);
CREATE TABLE autotextovisita (id INTEGER PRIMARY KEY, nomatv TEXT, desatv TEXT);
CREATE TABLE s111ccc (id INTEGER PRIMARY KEY, codccc INTEGER, desccc TEXT, tipccc TEXT, inaccc TEXT DEFAULT 'N');
CREATE TABLE s111vcc (id INTEGER PRIMARY KEY, codccc INTEGER, desvcc TEXT);
CREATE TABLE s110ccc (id INTEGER PRIMARY KEY, codseq INTEGER, codcli INTEGER, codccc INTEGER, codrep INTEGER, desvcc TEXT, intvcc INTEGER, txtvcc TEXT, numvcc REAL, datvcc TEXT, flgtra TEXT DEFAULT 'S');
CREATE TABLE cobrancas (id INTEGER PRIMARY KEY, codcob TEXT, descob TEXT);
CREATE TABLE formaspagamento (id INTEGER PRIMARY KEY, codpgt TEXT, despgt TEXT);
CREATE TABLE familias (id INTEGER PRIMARY KEY, codfam TEXT, desfam TEXT);
CREATE TABLE filial (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, nomfil TEXT, fanfil TEXT, emafil TEXT, macsai TEXT, imgfil TEXT);
CREATE TABLE itenspedidos (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, codped INTEGER, cpedex INTEGER, codseq INTEGER, codpro TEXT, numite INTEGER, pecped REAL, valtot REAL, valuni REAL, dcopro TEXT DEFAULT '', destec TEXT);
CREATE TABLE itenstabpreco (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, codtab INTEGER, codpro TEXT, valpre REAL);
CREATE TABLE logpedidos (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, codped INTEGER, datlog TEXT, deslog TEXT, juslog TEXT);
CREATE TABLE parametrocliente (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, codcli INTEGER, codmac TEXT, codtab INTEGER);
CREATE TABLE pedidos (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, codped INTEGER DEFAULT 0, cpedex INTEGER DEFAULT 0, codtra INTEGER, codtab INTEGER, codpgt TEXT, codmac TEXT, codcli INTEGER, codrep INTEGER, obsped TEXT, valped REAL, flgtra TEXT DEFAULT 'N', codcob TEXT, latitudedigitacao REAL, longitudedigitacao REAL, latitudetransmissao REAL, longitudetransmissao REAL, codvis INTEGER, desped TEXT DEFAULT '', datemi TEXT, datent TEXT);
CREATE TABLE produtos (id INTEGER PRIMARY KEY, codpro TEXT, unimed TEXT DEFAULT '', despro TEXT, codfam TEXT, corflag TEXT, destec TEXT);
CREATE TABLE representante (id INTEGER PRIMARY KEY, codrep INTEGER, nomrep TEXT, procod INTEGER);
CREATE TABLE saldosestoque (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, codpro TEXT, qtddis REAL, obssal TEXT);
CREATE TABLE tabelaspreco (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, codtab INTEGER, destab TEXT);
CREATE TABLE titulos (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, numtit TEXT, codcli INTEGER, codcob TEXT, datemi TEXT, datven TEXT, histit TEXT, obstit TEXT, valtit REAL, valabe REAL, valpag REAL);
CREATE TABLE transportadoras (id INTEGER PRIMARY KEY, codtra INTEGER, nomtra TEXT);
CREATE TABLE visita (id INTEGER PRIMARY KEY, codvis INTEGER, codrep INTEGER, codcli INTEGER, desvis TEXT, datvis TEXT, horini TEXT, horfim TEXT, drevis TEXT, convis TEXT, locvis TEXT, latitude REAL, longitude REAL, latitudetransmissao REAL, longitudetransmissao REAL, flgtra TEXT DEFAULT 'N', flgrea TEXT DEFAULT 'N', tipvis TEXT DEFAULT 'SII');
CREATE TABLE clientes (id INTEGER PRIMARY KEY, codcli INTEGER, nomcli TEXT, fancli TEXT, cgccpf TEXT, endcli TEXT, nencli TEXT, baicli TEXT, cepcli TEXT, cidcli TEXT, ufcli TEXT, foncli TEXT, fon2cli TEXT, emacli TEXT, refcli TEXT, codpgt TEXT, codtra INTEGER, codcob TEXT, corflag TEXT, latitude REAL, longitude REAL, dataatualizacaoposicaogps TEXT, flgtra TEXT DEFAULT 'N');
CREATE TABLE configuracao (id INTEGER PRIMARY KEY, codigo TEXT, valor TEXT);
CREATE TABLE grafico (id INTEGER PRIMARY KEY, codigografico INTEGER, tipo TEXT, titulo TEXT);
CREATE TABLE itemgrafico (id INTEGER PRIMARY KEY, codigografico INTEGER, sequencia INTEGER, descricao TEXT, valor REAL, cor TEXT);
CREATE TABLE graficodashboard (id INTEGER PRIMARY KEY, tipo TEXT, descricao TEXT, valor REAL);
CREATE TABLE imagem (id INTEGER PRIMARY KEY, codigo TEXT, descricao TEXT, imagem BLOB);
CREATE TABLE macros (id INTEGER PRIMARY KEY, codemp INTEGER, codfil INTEGER, codmac TEXT, desmac TEXT);
CREATE TABLE imagemproduto (codigoproduto TEXT, codigoimagem TEXT);
