package br.com.telretia.pedido.mobile;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * application and a new external storage: before each test's application is created, this clears
 * the app's singletons (and ORMLite's shared helper) so that each test starts as a new process
 * would, on a device set to Brasília time. Registered in META-INF/services.
 */
public final class Reinicio implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
		try {
			limpar();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void limpar() throws Exception {
		Path raiz = Paths.get("target/classes");
		List<Path> classes;
		try (Stream<Path> s = Files.walk(raiz.resolve("br/com/telretia/pedido/mobile"))) {
			classes = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path p : classes) {
			String nome = raiz.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
			Class<?> c = Class.forName(nome, false, Reinicio.class.getClassLoader());
			if (c == PedidoAplicatioin.class) {
				continue; // the new application of this test
			}
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		for (String campo : new String[] {"helper", "instanceCount"}) {
			Field f = OpenHelperManager.class.getDeclaredField(campo);
			f.setAccessible(true);
			f.set(null, campo.equals("helper") ? null : 0);
		}
	}
}
