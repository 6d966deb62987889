package br.com.telretia.pedido.mobile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.rules.ExternalResource;

/**
 * Test support: runs the company server's stand-in (stubs/servidor/servidor.py) on 127.0.0.1:443
 * with a data folder the test fills; the app's fixed address reaches it through surefire's
 * settings (hosts file and truststore). Use as a @Rule: copia/grava the data, then inicia.
 */
public class ServidorTeste extends ExternalResource {

	public File dados;
	private Process processo;

	@Override
	protected void before() throws IOException {
		dados = Files.createTempDirectory("servidor").toFile();
	}

	/** Copia arquivos de src/test/resources (ex.: "dados/representante1.sql") para a pasta de dados. */
	public ServidorTeste copia(String... recursos) throws IOException {
		for (String recurso : recursos) {
			File origem = new File("src/test/resources", recurso);
			Files.copy(origem.toPath(), new File(dados, origem.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return this;
	}

	/** Grava um arquivo de dados, ex.: grava("contas.txt", "usuario;senha;1"). */
	public ServidorTeste grava(String nome, String texto) throws IOException {
		Files.write(new File(dados, nome).toPath(), texto.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	/** Arquivo recebido pelo servidor em enviararquivo.php. */
	public File recebido(String codigoRepresentante, String tipoArquivo, String nome) {
		return Paths.get(dados.getPath(), "recebidos", codigoRepresentante, tipoArquivo, nome).toFile();
	}

	/** Starts the stand-in and waits until this process serves (its log has the start line). */
	public void inicia() throws Exception {
		File log = new File(dados, "servidor.log");
		processo = new ProcessBuilder("python3", "stubs/servidor/servidor.py", "--dados", dados.getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		for (int i = 0; i < 200 && processo.isAlive(); i++) {
			if (new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).startsWith("servidor:")) {
				return;
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("Servidor não iniciou: " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
	}

	@Override
	protected void after() {
		if (processo != null) {
			processo.destroy();
			try {
				processo.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
