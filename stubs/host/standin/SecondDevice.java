package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The second player's device in a two-player test: the program in a second JVM, whose statics (SDK
 * session, room, sockets) are its own. It runs a player class's serve test, which hands each command
 * line the first JVM writes (a method name and its words) to {@link #serve} and answers on stdout.
 */
public final class SecondDevice {
	private static final String ANSWER = "DEVICE> ";
	private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	private final Process process;
	private final PrintStream commands;
	private final String log;

	/** Starts the player's tests (its serve) in a JVM with this one's class path and options; its stderr goes to the log file. */
	public SecondDevice(Class<?> player, String log) throws IOException {
		this.log = log;
		List<String> java = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		java.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		java.addAll(Arrays.asList("org.junit.runner.JUnitCore", player.getName()));
		process = new ProcessBuilder(java).redirectError(new File(log)).start();
		commands = new PrintStream(process.getOutputStream(), true);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null; ) {
					// JUnitCore prints a '.' without a newline as the test starts, so the first answer follows it
					if (line.contains(ANSWER)) {
						answers.add(line.substring(line.indexOf(ANSWER) + ANSWER.length()));
					}
				}
			} catch (IOException e) {
				answers.add("error " + e);
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	public boolean isAlive() {
		return process.isAlive();
	}

	/** Writes one command line; its answer is the next that {@link #answer} takes. */
	public void ask(String... command) {
		answers.clear();
		commands.println(String.join(" ", command).trim());
	}

	/** The answer to the command asked, while this JVM's device runs a step at a time; an error fails. */
	public String answer(String command, Runnable step) throws InterruptedException {
		String answer = null;
		for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(120); answer == null; ) {
			step.run();
			answer = answers.poll(20, TimeUnit.MILLISECONDS);
			if (answer == null && (System.nanoTime() > end || !process.isAlive())) {
				throw new AssertionError("the second device did not answer " + command + "; see " + log);
			}
		}
		if (answer.startsWith("error")) {
			throw new AssertionError("the second device: " + answer);
		}
		return answer;
	}

	/** The player's link ends at once, as when its device is switched off. */
	public void kill() throws InterruptedException {
		process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
	}

	/** The player's serve ends, and so its JVM. */
	public void quit() throws InterruptedException {
		commands.println("quit");
		if (!process.waitFor(20, TimeUnit.SECONDS)) {
			kill();
		}
	}

	/**
	 * The second JVM's side, called by the player's serve test: runs each command line on the player
	 * (a public method taking the line's words) and prints its answer, with the device running a step
	 * at a time between lines; returns on "quit" or once the first JVM is gone.
	 */
	public static void serve(Object player, Runnable step) throws Exception {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null; ) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("quit");
		});
		reader.setDaemon(true);
		reader.start();
		for (String line = null; !"quit".equals(line); line = lines.poll()) {
			if (line == null) {
				step.run();
				continue;
			}
			String[] words = line.split(" ");
			String answer;
			try {
				answer = (String) player.getClass().getMethod(words[0], String[].class).invoke(player,
						(Object) Arrays.copyOfRange(words, 1, words.length));
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
				answer = "error " + e.getCause();
			}
			System.out.println(ANSWER + answer);
		}
	}
}
