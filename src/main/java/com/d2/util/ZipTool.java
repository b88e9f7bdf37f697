package com.d2.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipTool {

	/**
	 * Takes a list of input streams and performs
	 * zip compression, returning the compressed bytes.
	 *
	 * @param inputStreamList The list of input streams, in the same order with each
	 * input stream becoming its own ZIP entry. null input streams in the list
	 * are ignored.
	 * @param compressionLevel The compression level of the ZIP output stream
	 *
	 * @return The zip compressed bytes.
	 *
	 * @throws IllegalArgumentException if the input stream list is null
	 * @throws IOException if there is a problem reading from any of the provided
	 * input streams
	 */
	public static byte[] createZipBytes(List<InputStream> inputStreamList, int compressionLevel)
			throws IOException {

		if (inputStreamList == null) {
			throw new IllegalArgumentException(
				"input stream list cannot be null");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(baos);
		zos.setLevel(compressionLevel);

		for (int i = 0; i < inputStreamList.size(); i++) {
			InputStream is = inputStreamList.get(i);
			if (is != null) {
				// Entries are named by their list position, so skipped null streams leave gaps in
				// the numbering.
				zos.putNextEntry(new ZipEntry("entry" + i));
				copyBytes(is, zos);
				zos.closeEntry();
				// Each stream is closed once copied; an exception leaves later streams open.
				is.close();
			}
		}

		zos.close();
		return baos.toByteArray();
	}

	/**
	 * Takes a list of input streams and performs
	 * zip compression, returning the compressed bytes.
	 *
	 * @param inputStreamList The list of input stream's, in the same order with each
	 * input stream becoming its own ZIP entry. null input streams in the list
	 * are ignored.
	 *
	 * @return The zip compressed bytes.
	 *
	 * @throws IllegalArgumentException if the input stream list is null
	 * @throws IOException if there is a problem reading from any of the provided
	 * input streams
	 */
	public static byte[] createZipBytes(List<InputStream> inputStreamList)
			throws IOException {

		return createZipBytes(inputStreamList, Deflater.DEFAULT_COMPRESSION);
	}

	/**
	 * Copies a ZIP entry from the provided bytes to the
	 * provided output stream.
	 *
	 * @param zipBytes The bytes that represent a ZIP file
	 * @param entry The zero-based position representing
	 * the ZIP entry to copy
	 * @param os The output stream the entry is copied to
	 *
	 * @throws IllegalArgumentException if zipBytes is null
	 * @throws IllegalArgumentException if entry is less then 0
	 * @throws IllegalArgumentException if output stream is null
	 * @throws IOException if there is a problem reading data from the
	 * byte array provided or writing to the output stream
	 */
	public static void copyEntryFromBytes(byte[] zipBytes, int entry,
			OutputStream os)
			throws IOException {

		if (zipBytes == null) {
			throw new IllegalArgumentException("zip byte array cannot be null");
		} else if (entry < 0) {
			throw new IllegalArgumentException("entry needs to be > -1");
		} else if (os == null) {
			throw new IllegalArgumentException("output stream cannot be null");
		}

		ZipInputStream in =
			new ZipInputStream(new ByteArrayInputStream(zipBytes));
		// Starts at -1 so entry 0 still advances once onto the first entry.
		for (int i = -1; i < entry; i++) {
			in.getNextEntry();
		}

		copyBytes(in, os);
		in.close();
	}

	/**
	 * Copies the next zip entry from the provided zip input
	 * stream to the provided stream. This method will return
	 * true if a zip entry was copied and false if there
	 * was no zip entry to copy. This method does NOT close
	 * the zip input stream.
	 * <p>The expectation is that the input stream is positioned
	 * within a ZIP file before the desired ZIP entry and the
	 * provided output stream is ready to receive the bytes
	 * of the ZIP entry.
	 *
	 * @param in The zip input stream
	 * @param os The output stream receiving the zip entry
	 *
	 * @return true if an entry was copied or false if there
	 * was no entry to copy
	 *
	 * @throws IllegalArgumentException if zip input stream is null
	 * @throws IllegalArgumentException if output stream is null
	 * @throws IOException if there is a problem reading data from the
	 * zip input stream or writing to the output stream
	 */
	public static boolean copyNextEntry(ZipInputStream in, OutputStream os)
			throws IOException {

		if (in == null) {
			throw new IllegalArgumentException(
				"zip input stream cannot be null");
		} else if (os == null) {
			throw new IllegalArgumentException(
				"output stream cannot be null");
			}

		if (in.getNextEntry() == null) {
			return false;
		}

		copyBytes(in, os);
		return true;
	}

	public static void copyBytes(InputStream is, OutputStream os)
			throws IOException {

		// Copies in 1 KiB chunks; neither stream is closed.
		byte[] buf = new byte[1024];
		int len;
		// Stops when read returns 0 or -1.
		while ((len = is.read(buf)) > 0) {
			os.write(buf, 0, len);
		}
	}
}
