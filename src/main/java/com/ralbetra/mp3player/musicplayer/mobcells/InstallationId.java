/*
 * Returns a random UUID kept in a file on external storage, so later calls and runs read back the
 * same id. The directory is recomputed on every call. When external storage is not mounted, it
 * returns an empty string and leaves the cached id alone. The first successful read is cached in a
 * static field. A failure leaves that field null, so the next call tries again. synchronized stops
 * two first calls in one process from both creating the file.
 */
package com.ralbetra.mp3player.musicplayer.mobcells;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

final class InstallationId {
	private static String installationId = null;
	private static String storageDir = "";

	public static synchronized String getInstallationId() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			storageDir = (new StringBuilder()).append(
					Environment.getExternalStorageDirectory()).append("/mbstph/").toString();
		} else {
			storageDir = "";
		}
		
		if (storageDir.equals(""))
			return "";
		if (installationId == null) {
			try {
				File dir = new File(storageDir);
				if (!dir.exists())
					dir.mkdirs();
				// The file name comes from MobCellsUtil.md5 applied to a fixed string.
				File installation = new File(storageDir, MobCellsUtil.md5("INSTALLATION"));
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					String id = UUID.randomUUID().toString();
					out.write(id.getBytes());
					out.close();
				}
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				// The whole file is read back, so an id written by an earlier run is reused; the
				// bytes are decoded with the platform default charset.
				byte bytes[] = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				installationId = new String(bytes);
			} catch (Exception exception) {
				installationId = null;
			}
		}
		return installationId == null ? "" : installationId;
	}
}
