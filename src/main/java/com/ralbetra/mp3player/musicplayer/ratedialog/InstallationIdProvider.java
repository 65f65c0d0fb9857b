/*
 * Returns a per-install id: a random UUID written once to a file in a folder on external storage,
 * read back on later calls, and cached in memory after the first successful read. When external
 * storage is not mounted, or when creating or reading the file fails, it returns an empty string,
 * and a later call tries again.
 */
package com.ralbetra.mp3player.musicplayer.ratedialog;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

final class InstallationIdProvider
{
	private static String cachedId = null;
	private static String storageDir = "";

	/**
	 * Synchronized so that concurrent first calls in this process cannot both find the file
	 * missing and each write a different UUID.
	 */
	public static synchronized String getInstallationId()
	{
		// The mount check runs on every call, before the cache is checked, so an unmounted card
		// gives "" even after an id has been cached.
		boolean sdCard = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (sdCard)
			storageDir = Environment.getExternalStorageDirectory()
					+ "/mbstph/";
		else
			storageDir = "";

		if (storageDir.equals("")) {
			return "";
		}

		if (cachedId == null)
		{
			try
			{
				File sdLocation = new File(storageDir);
				if (!sdLocation.exists())
				{
					sdLocation.mkdirs();
				}

				// The file name is the 32-character md5 hex of a constant string, so it is the
				// same on every run.
				File installationFile = new File(storageDir,
						StatsReporter.md5("INSTALLATION"));
				if (!installationFile.exists())
				{
					writeInstallationFile(installationFile);                    
				}
				cachedId = readInstallationFile(installationFile);
			}
			catch (Exception e)
			{
				cachedId = null;
			}
		}
		// A failed read leaves the cache null, so callers get "" and the next call repeats the
		// file steps.
		return cachedId == null ? "" : cachedId;
	}

	private static String readInstallationFile(File file)
			throws IOException
	{
		RandomAccessFile accessFile = new RandomAccessFile(
				file, "r");
		// The whole file is read, so the id is the file's full text, normally the 36-character
		// UUID written below.
		byte[] content = new byte[(int) accessFile.length()];
		accessFile.readFully(content);
		accessFile.close();
		return new String(content);
	}

	private static void writeInstallationFile(File file)
			throws IOException
	{
		FileOutputStream stream = new FileOutputStream(
				file);
		String id = UUID.randomUUID().toString();
		stream.write(id.getBytes());
		stream.close();
	}
}
