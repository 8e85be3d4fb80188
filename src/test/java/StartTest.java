import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The phone starts GameMIDlet, which shows the canvas and repaints it until the sound prompt. */
public class StartTest {
	@BeforeAll
	static void device() {
		MicroEmuTestDevice.install();
	}

	@Test
	void startShowsSplashesThenSoundPrompt() throws Exception {
		GameCanvas.currentState = -3;
		GameMIDlet midlet = new GameMIDlet();
		midlet.startApp();
		for (int i = 0; i < 100 && GameCanvas.currentState != 20; i++) {
			Thread.sleep(100);
		}
		midlet.destroyApp(true);
		assertEquals(20, GameCanvas.currentState);
	}
}
