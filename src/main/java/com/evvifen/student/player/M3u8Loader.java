/*
 * Finds a downloaded chapter's local HLS playlist, downloads it from the low-quality URL if it is
 * missing or empty, and rewrites it for local playback. It then hands the file path to
 * callback.onResult. prepare stores the chapter ids and URL that later steps read, then calls
 * tryLoad. loadFromPath first passes the saved path to DownloadManager.getCorrectPath in its level
 * argument, then falls back to levels "2" and "1". Only the last failure reaches
 * callback.onFailure.
 */
package com.evvifen.student.player;

import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.DownloadManager;
import com.evvifen.student.foundation.ResultCallbacks;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.utils.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

class M3u8Loader {
	private ResultCallbacks.Callback<String> callback;
	private String courseId;
	private String chapterId;
	private String lowUrl;
	/**
	 * Written in place of every key line, so any URI or IV attributes on those lines are dropped.
	 */
	private static final String KEY_AES128_TAG = "#EXT-X-KEY:METHOD=AES-128";
	private static final String KEY_PREFIX = "#EXT-X-KEY";

	M3u8Loader(ResultCallbacks.Callback<String> callback) {
		this.callback = callback;
	}

	/**
	 * Fields must be filled before tryLoad, because the directory lookup and download read them.
	 */
	void prepare(Chapter chapter) throws Exception {
		courseId = chapter.getCourseId();
		chapterId = chapter.getId();
		lowUrl = chapter.getLowUrl();
		tryLoad(chapter.getFileSavePath());
	}

	private void tryLoad(String fileSavePath) throws Exception{

		// Errors become onFailure with the exception message; with no callback they vanish.
		try {
			loadFromPath(fileSavePath);
		} catch (Exception e1) {
			if (callback != null)
				callback.onFailure(e1.getMessage(), null);
		}

	}

	// 依次尝试级别 2、1 的下载目录
	private void loadWithFallback() throws Exception {

		// If level 2 fails, level 1 is tried; a level 1 failure propagates.
		try {

			loadFromDir(String.valueOf(2));
		} catch (Exception e) {

			loadFromDir(String.valueOf(1));
		}
	}

	private void loadFromPath(String fileSavePath) throws Exception{
		// A null path skips the fallback levels entirely.
		if (fileSavePath == null) {
			throw new Exception("fileSavePath == null");
		}
		try {

			loadFromDir(fileSavePath);
		} catch (Exception e) {
			loadWithFallback();
		}
	}

	private void loadFromDir(String level) throws Exception {
		String fileSaveDir = DownloadManager.getCorrectPath(chapterId, level);
		resolvePlaylist(fileSaveDir);

	}

	private void resolvePlaylist(String dir) throws Exception{

		// listFiles returns null for a missing directory, so the loop throws NullPointerException
		// and the caller falls back.
		File file = new File(dir);
		String m3u8File = null;
		File[] m3u8Files = file.listFiles();
		for (File file2 : m3u8Files) {
			if (file2.getName().endsWith(".m3u8")) {
				m3u8File = file2.getAbsolutePath();
				break;
			}
		}

		// With no .m3u8 file, the first file not ending in .ts is taken as the playlist.
		if (m3u8File == null) {
			for (File file2 : m3u8Files) {
				if (!file2.getName().endsWith(".ts")) {
					m3u8File = file2.getAbsolutePath();
					break;
				}
			}
		}

		// An empty directory ends here with an exception, which triggers the next fallback.
		if (!CommonUtils.isValidString(m3u8File)) {
			throw new NullPointerException();
		}
		File playlistFile = new File(m3u8File);

		// A zero-length playlist is downloaded again just like a missing one.
		if (!playlistFile.exists()) {
			FileUtils.downloadFile(m3u8File, lowUrl);
		} else {
			if (playlistFile.length() <= 0) {
				FileUtils.downloadFile(m3u8File, lowUrl);
			}
		}
		// Rewriting runs on every load, before the path is reported.
		rewritePlaylist(m3u8File, lowUrl);
		if (callback != null) {
			callback.onResult(m3u8File);
		}
	}

	/**
	 * 重写M3U8文件：去掉分片地址的目录前缀，统一密钥行和序号行
	 */
	private void rewritePlaylist(String m3u8File, String url) {
		try {
			File file = new File(m3u8File);
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader inputStreamReader = new InputStreamReader(fis);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line = null;
			StringBuffer buffer = new StringBuffer();
			String rewriteDir = parentDirectory(url);
			rewriteDir += "/";
			try {
			while ((line = reader.readLine()) != null) {
				String result = null;
				result = line.replace(rewriteDir, "");
				// Any absolute URL line is cut to its last path segment, whatever host it names.
				if (line.startsWith("http") || line.startsWith("https")) {
					String rewriteDir2 = line.substring(0,
							line.lastIndexOf("/"));
					rewriteDir2 += "/";
					result = line.replace(rewriteDir2, "");
				}
				if (line.startsWith(KEY_PREFIX)) {
					result = KEY_AES128_TAG;
				}
				// Only this exact line is renamed.
				if ("#EXT-X-MEDIA_SEQUENCE:0".equals(line)) {
					result = "#EXT-X-MEDIA-SEQUENCE:0";
				}
				// Lines are rejoined with CRLF endings.
				buffer = buffer.append(result).append("\r\n");
			}
			} finally {
				reader.close();
			}
			// The same file is overwritten only after it has been fully read and closed.
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter pw = new PrintWriter(fos);
			try {
			pw.write(buffer.toString().toCharArray());
			pw.flush();
			// PrintWriter hides write errors, so checkError is the only way to detect them.
			if (pw.checkError()) {
				throw new IOException("write failed: " + m3u8File);
			}
			} finally {
				pw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Wrapped so the failure reaches loadFromDir's callers and triggers the fallback.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns everything before the last system separator, keeping the root. Example with '/':
	 * "/a/b.m3u8" gives "/a" and "/b" gives "/".
	 */
	private String parentDirectory(String path) {

		int end = path.length();
		int root = 0;
		char separatorChar = System.getProperty("file.separator", "/").charAt(
				0);

		// A Windows drive prefix such as "C:" counts as the root.
		if (separatorChar == '\\' && end > 2 && path.charAt(1) == ':') {
			root = 2;
		}

		int start = path.lastIndexOf(separatorChar);

		if (start == -1 && root > 0) {
			start = root;
		}
		// No separator, or a trailing separator, yields null.
		if (start == -1 || path.charAt(end - 1) == separatorChar) {
			return null;
		}
		if (path.indexOf(separatorChar) == start
				&& path.charAt(root) == separatorChar) {
			return path.substring(0, start + 1);
		}
		return path.substring(0, start);
	}
}
