import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the progress in one record of the record store "progress": the stars of every stage
 * (GameCanvas.stageProgress, -1 locked), the remembered stage per world, the last world, the
 * first-play and all-clear flags and the owned items (SceneManager.itemFlags). The sound choice
 * is asked at every start and is not kept.
 */
public class SaveManager {
	static final String STORE = "progress";

	/** Reads the progress back; with no record yet (first run) the declared defaults stay. */
	public static void load() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(STORE, true);
			if (rs.getNumRecords() == 0) {
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			for (int i = 0; i < GameCanvas.stageProgress.length; i++) {
				in.readFully(GameCanvas.stageProgress[i]);
			}
			in.readFully(GameCanvas.savedStageSlots);
			GameCanvas.lastStageIndex = in.readByte();
			GameCanvas.saveEnabled = in.readByte();
			GameCanvas.continueFlag = in.readByte();
			in.readFully(SceneManager.itemFlags);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	public static void save() {
		RecordStore rs = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < GameCanvas.stageProgress.length; i++) {
				out.write(GameCanvas.stageProgress[i]);
			}
			out.write(GameCanvas.savedStageSlots);
			out.writeByte(GameCanvas.lastStageIndex);
			out.writeByte(GameCanvas.saveEnabled);
			out.writeByte(GameCanvas.continueFlag);
			out.write(SceneManager.itemFlags);
			byte[] b = bytes.toByteArray();
			rs = RecordStore.openRecordStore(STORE, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(b, 0, b.length);
			} else {
				rs.setRecord(1, b, 0, b.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
