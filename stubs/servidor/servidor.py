#!/usr/bin/env python3
"""Stand-in for the company's server (not the real one): a small HTTPS server for tests and local runs.

Serves the pages the app calls under /android/ (retornaok.php, getarquivo.php, enviararquivo.php,
validaarquivo.php) and the store page that SobreFragment reads (Host play.google.com).
The names reach 127.0.0.1 through settings (stubs/servidor/hosts, truststore.jks), not code.

  python3 stubs/servidor/servidor.py --dados <pasta> [--porta 443] [--versao-loja X]

The data folder holds contas.txt (lines usuario;senha;codigorepre), representante<cod>.sql
(INSERTs applied to a fresh database built from schema.sql), optionally catalogo.sql (INSERTs for
schema_catalogo.sql) and versao_loja.txt. Databases are built and zipped per request.
Uploads are kept under <dados>/recebidos/<codigorepre>/<tiparq>/<nome>.
"""
import argparse, email.parser, io, os, re, sqlite3, ssl, tempfile, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

AQUI = os.path.dirname(os.path.abspath(__file__))
RECUSA = b'Usuario ou senha invalidos'
args = None


def ler(nome, padrao=None):
	caminho = os.path.join(args.dados, nome)
	if not os.path.isfile(caminho):
		return padrao
	with open(caminho, encoding='utf-8') as f:
		return f.read()


def conta_valida(p):
	chave = (p.get('usuario', ''), p.get('senha', ''), p.get('codigorepre', ''))
	linhas = (ler('contas.txt', '') or '').splitlines()
	return any(tuple(l.strip().split(';')[:3]) == chave for l in linhas if l.strip())


def zip_banco(esquema, dados_sql, nome_sqlite):
	"""Builds a fresh SQLite file from the schema plus the data and returns it zipped."""
	with tempfile.TemporaryDirectory() as tmp:
		caminho = os.path.join(tmp, nome_sqlite)
		con = sqlite3.connect(caminho)
		with open(os.path.join(AQUI, esquema), encoding='utf-8') as f:
			con.executescript(f.read())
		con.executescript(dados_sql)
		con.commit()
		con.close()
		saida = io.BytesIO()
		with zipfile.ZipFile(saida, 'w', zipfile.ZIP_DEFLATED) as z:
			z.write(caminho, nome_sqlite)
		return saida.getvalue()


def multipart(corpo, boundary):
	campos = {}
	for parte in corpo.split(b'--' + boundary)[1:]:
		if parte.startswith(b'--'):
			break
		cab, _, dado = parte.lstrip(b'\r\n').partition(b'\r\n\r\n')
		if dado.endswith(b'\r\n'):
			dado = dado[:-2]
		m = email.parser.HeaderParser().parsestr(cab.decode('utf-8', 'replace'))
		nome = m.get_param('name', header='content-disposition')
		if m.get_filename():
			campos[nome] = (os.path.basename(m.get_filename()), dado)
		else:
			campos[nome] = dado.decode('utf-8', 'replace')
	return campos


class Servidor(BaseHTTPRequestHandler):
	protocol_version = 'HTTP/1.1'

	def responder(self, corpo, status=200, tipo='text/html; charset=utf-8'):
		self.send_response(status)
		self.send_header('Content-Type', tipo)
		self.send_header('Content-Length', str(len(corpo)))
		self.end_headers()
		self.wfile.write(corpo)

	def do_GET(self):
		url = urlsplit(self.path)
		p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
		if self.headers.get('Host', '').split(':')[0] == 'play.google.com':
			return self.loja(url.path)
		self.atender(url.path, p)

	def do_POST(self):
		url = urlsplit(self.path)
		if 'chunked' in self.headers.get('Transfer-Encoding', ''):
			corpo = b''
			while True:
				n = int(self.rfile.readline().split(b';')[0], 16)
				corpo += self.rfile.read(n)
				self.rfile.readline()
				if n == 0:
					break
		else:
			corpo = self.rfile.read(int(self.headers.get('Content-Length', 0)))
		tipos = ' '.join(self.headers.get_all('Content-Type', []))
		b = re.search(r'boundary="?([^";,\s]+)', tipos)
		if b or corpo.startswith(b'--'):
			p = multipart(corpo, b.group(1).encode() if b else corpo[2:corpo.index(b'\r\n')])
		else:
			p = {k: v[0] for k, v in parse_qs(corpo.decode('utf-8', 'replace'), keep_blank_values=True).items()}
		self.atender(url.path, p)

	def atender(self, caminho, p):
		if not caminho.startswith('/android/'):
			return self.responder(b'Pagina nao encontrada', 404)
		if not conta_valida(p):
			return self.responder(RECUSA)
		pagina, cod = caminho[len('/android/'):], p['codigorepre']
		if pagina == 'retornaok.php':
			return self.responder(b'OK')
		if pagina == 'getarquivo.php':
			arquivo, dados_sql = p.get('arquivo', ''), None
			if arquivo == 'representante%s.zip' % cod:
				esquema, dados_sql = 'schema.sql', ler('representante%s.sql' % cod)
			elif arquivo == 'catalogogiromobile.zip':
				esquema, dados_sql = 'schema_catalogo.sql', ler('catalogo.sql')
			if dados_sql is None:
				return self.responder(b'Arquivo nao encontrado', 404)
			nome_sqlite = arquivo[:-len('.zip')] + '.sqlite'
			return self.responder(zip_banco(esquema, dados_sql, nome_sqlite), tipo='application/zip')
		pasta = os.path.join(args.dados, 'recebidos', os.path.basename(cod), os.path.basename(p.get('tiparq', '')))
		if pagina == 'enviararquivo.php' and isinstance(p.get('arquivo'), tuple):
			os.makedirs(pasta, exist_ok=True)
			with open(os.path.join(pasta, p['arquivo'][0]), 'wb') as f:
				f.write(p['arquivo'][1])
			return self.responder(b'OK')
		if pagina == 'validaarquivo.php':
			arquivo = os.path.join(pasta, os.path.basename(p.get('arquivo', '')))
			return self.responder(str(os.path.getsize(arquivo) if os.path.isfile(arquivo) else 0).encode())
		self.responder(b'Pagina nao encontrada', 404)

	def loja(self, caminho):
		if caminho != '/store/apps/details':
			return self.responder(b'Not Found', 404)
		versao = args.versao_loja or (ler('versao_loja.txt', '') or '').strip()
		div = '<div itemprop="softwareVersion"> %s </div>' % versao if versao else ''
		self.responder(('<html><body><h1>Pedido Mobile</h1>%s</body></html>' % div).encode())


if __name__ == '__main__':
	parser = argparse.ArgumentParser(description='Stand-in for the company server (tests, local runs).')
	parser.add_argument('--dados', required=True)
	parser.add_argument('--porta', type=int, default=443)
	parser.add_argument('--versao-loja', default='')
	args = parser.parse_args()
	contexto = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
	contexto.load_cert_chain(os.path.join(AQUI, 'servidor.pem'))
	httpd = ThreadingHTTPServer(('127.0.0.1', args.porta), Servidor)
	httpd.socket = contexto.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)
	print('servidor: https://127.0.0.1:%d dados=%s' % (args.porta, args.dados), flush=True)
	httpd.serve_forever()
