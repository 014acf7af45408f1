package android.framework.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads a URL into a folder (file name = the URL's last path segment), split among threads with
 * HTTP Range requests, or in one stream when the server gives no ranges or no length. Each download
 * is kept under its id until {@link #remove(int)}.
 */
public class FdFactory {
	private static final Map<Integer, FdFactory> tasks = new HashMap<Integer, FdFactory>();
	private final String url;
	private final String folder;
	private final int threads;
	private final FdProgressListener listener;
	private final String adId;
	private final int fdsId;
	private final List<HttpURLConnection> conns = new ArrayList<HttpURLConnection>();
	private final AtomicLong done = new AtomicLong();
	private CountDownLatch parts;
	private volatile boolean running, cancelled, failed;
	private volatile int errorCode;

	private FdFactory(String url, String folder, int threads, FdProgressListener listener, String adId, int fdsId) {
		this.url = url;
		this.folder = folder;
		this.threads = Math.max(1, threads);
		this.listener = listener;
		this.adId = adId;
		this.fdsId = fdsId;
	}

	/** The download kept under fdsId, made from these arguments when there is none. */
	public static FdFactory getInstance(String url, String folder, int threads, FdProgressListener listener,
			String adId, int fdsId) {
		synchronized (tasks) {
			FdFactory f = tasks.get(fdsId);
			if (f == null) {
				f = new FdFactory(url, folder, threads, listener, adId, fdsId);
				tasks.put(fdsId, f);
			}
			return f;
		}
	}

	/** Stops the download kept under fdsId (onCancel if it was running) and forgets it. */
	public static void remove(int fdsId) {
		FdFactory f;
		synchronized (tasks) {
			f = tasks.remove(fdsId);
		}
		if (f != null) {
			f.cancelled = true;
			synchronized (f.conns) {
				for (HttpURLConnection c : f.conns) {
					c.disconnect();
				}
			}
		}
	}

	/** Starts the download unless it is running. */
	public synchronized void startDownTask() {
		if (running) {
			return;
		}
		running = true;
		failed = false;
		errorCode = -1;
		done.set(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "FdFactory-" + fdsId).start();
	}

	private void download() {
		File file = null;
		long total = 0;
		boolean complete = false;
		try {
			String path = new URL(url).getPath();
			file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
			new File(folder).mkdirs();
			HttpURLConnection probe = open("0-0");
			String range = probe.getHeaderField("Content-Range");
			if (probe.getResponseCode() == 206 && range != null && range.matches("bytes \\d+-\\d+/\\d+")) {
				probe.disconnect();
				total = Long.parseLong(range.substring(range.indexOf('/') + 1));
			} else if (probe.getResponseCode() == 206) {
				probe.disconnect();
				probe = open(null);
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.setLength(total);
			raf.close();
			if (total > 0) {
				int n = (int) Math.min(threads, total);
				parts = new CountDownLatch(n);
				for (int i = 0; i < n; i++) {
					long from = total / n * i;
					startPart(null, file, from, i == n - 1 ? total - from : total / n);
				}
			} else {
				total = probe.getContentLength(); // -1 when unknown: no reports before the last
				parts = new CountDownLatch(1);
				startPart(probe, file, 0, total);
			}
			while (!parts.await(200, TimeUnit.MILLISECONDS)) {
				if (done.get() < total) { // never a complete-looking report before the end
					listener.onProgressChange(fdsId, (int) done.get(), (int) total, file.getAbsolutePath(), adId);
				}
			}
			if (failed) {
				throw new IOException("download failed");
			}
			complete = !cancelled;
		} catch (Exception e) {
			failed = true;
		} finally {
			String name = file == null ? null : file.getAbsolutePath();
			int size = (int) done.get();
			if (complete) {
				listener.onProgressChange(fdsId, size, size, name, adId);
			} else {
				if (file != null) {
					file.delete();
				}
				if (cancelled) {
					listener.onCancel(fdsId, size, (int) Math.max(total, 0), name, adId);
				} else {
					listener.onError(fdsId, size, (int) Math.max(total, 0), name, adId, errorCode);
				}
			}
			synchronized (this) {
				running = false;
			}
		}
	}

	/** A GET of the URL (with that byte range unless null) answered 200 or 206. */
	private HttpURLConnection open(String range) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		if (range != null) {
			c.setRequestProperty("Range", "bytes=" + range);
		}
		synchronized (conns) {
			if (cancelled) {
				throw new IOException("cancelled");
			}
			conns.add(c);
		}
		int status = c.getResponseCode();
		if (status != 200 && status != 206) {
			errorCode = status;
			throw new IOException("HTTP " + status);
		}
		return c;
	}

	/** Writes len bytes (to the end when len < 0) from offset from, on a thread of its own. */
	private void startPart(final HttpURLConnection given, final File file, final long from, final long len) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection c = given;
				RandomAccessFile raf = null;
				try {
					if (c == null) {
						c = open(from + "-" + (from + len - 1));
						if (c.getResponseCode() != 206) {
							throw new IOException("no range");
						}
					}
					InputStream in = c.getInputStream();
					raf = new RandomAccessFile(file, "rw");
					raf.seek(from);
					byte[] buf = new byte[16384];
					long got = 0;
					while (!cancelled && (len < 0 || got < len)) {
						int n = in.read(buf, 0, len < 0 ? buf.length : (int) Math.min(buf.length, len - got));
						if (n < 0) {
							break;
						}
						raf.write(buf, 0, n);
						got += n;
						done.addAndGet(n);
					}
					if (!cancelled && len >= 0 && got != len) {
						throw new IOException("short read");
					}
				} catch (Exception e) {
					if (!cancelled) {
						failed = true;
					}
				} finally {
					try {
						if (raf != null) {
							raf.close();
						}
					} catch (IOException e) {
					}
					if (c != null) {
						c.disconnect();
					}
					parts.countDown();
				}
			}
		}, "FdFactory-" + fdsId + "-" + from).start();
	}
}
