/*
 * Every image path gets a generated 32x32 PNG of one colour derived from the path's hash. Each
 * chapter's video is SEGMENTS ten-second AES-128 segments that hold only MPEG-TS null packets,
 * keyed by the MD5 of a fixed prefix plus the chapter id. Players therefore get valid HLS with no
 * picture or sound rather than actual content.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in's media: a placeholder PNG (one solid colour taken from the path) for any image
 * path, and per chapter an HLS playlist of SEGMENTS small AES-128 encrypted MPEG-TS segments:
 * /video/ID/index.m3u8 (and high.m3u8), /video/ID/key (the 16 key bytes), /video/ID/segN.ts.
 * Uploads are served back under /upload/NAME.
 */
public final class Media {

    public static final int SEGMENTS = 3;
    private static final int SEGMENT_SECONDS = 10;

    private Media() {
    }

    static void register(final BackendServer s) {
        s.raw("/video/", new VideoHandler());
        s.raw("/upload/", new UploadHandler(s));
    }

    /** The playlist URL of a chapter, as the data writes it. */
    public static String playlistUrl(String chapterId) {
        return "{base}/video/" + chapterId + "/index.m3u8";
    }

    /** Stores an upload and gives its URL ("{base}/upload/NAME"). */
    public static String store(BackendServer s, Req.Upload file, String prefix) {
        String name = prefix + s.nextId("upload") + (file.contentType.contains("png") ? ".png"
                : file.contentType.contains("gif") ? ".gif" : ".jpg");
        s.uploads.put(name, file);
        return "{base}/upload/" + name;
    }

    static boolean isImagePath(String path) {
        String p = path.toLowerCase();
        return p.startsWith("/img/") || p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")
                || p.endsWith(".gif");
    }

    private static class VideoHandler implements BackendServer.RawHandler {
        @Override
        public BackendServer.Raw serve(Req r) throws Exception {
            String[] parts = r.path.split("/"); // "", "video", ID, file
            if (parts.length != 4) {
                return null;
            }
            String id = parts[2];
            String file = parts[3];
            if (file.endsWith(".m3u8")) {
                return new BackendServer.Raw("application/vnd.apple.mpegurl", playlist(id).getBytes("UTF-8"));
            }
            if (file.equals("key")) {
                return new BackendServer.Raw("application/octet-stream", key(id));
            }
            if (file.startsWith("seg") && file.endsWith(".ts")) {
                int n;
                try {
                    n = Integer.parseInt(file.substring(3, file.length() - 3));
                } catch (NumberFormatException e) {
                    return null;
                }
                return n < 0 || n >= SEGMENTS ? null : new BackendServer.Raw("video/mp2t", segment(id, n));
            }
            return null;
        }
    }

    private static class UploadHandler implements BackendServer.RawHandler {
        private final BackendServer s;

        UploadHandler(BackendServer s) {
            this.s = s;
        }

        @Override
        public BackendServer.Raw serve(Req r) {
            Req.Upload u = s.uploads.get(r.path.substring("/upload/".length()));
            return u == null ? null : new BackendServer.Raw(u.contentType, u.bytes);
        }
    }

    static String playlist(String chapterId) {
        StringBuilder b = new StringBuilder();
        b.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS)
                .append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
        b.append("#EXT-X-KEY:METHOD=AES-128,URI=\"key\"\n");
        for (int i = 0; i < SEGMENTS; i++) {
            b.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".ts\n");
        }
        b.append("#EXT-X-ENDLIST\n");
        return b.toString();
    }

    /** The chapter's 16-byte content key: md5 of "video-key-" + chapter id. */
    public static byte[] key(String chapterId) {
        try {
            return MessageDigest.getInstance("MD5").digest(("video-key-" + chapterId).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 20 MPEG-TS null packets, AES-128-CBC encrypted, IV = the media sequence number (HLS rule). */
    static byte[] segment(String chapterId, int n) throws Exception {
        byte[] ts = new byte[188 * 20];
        for (int p = 0; p < 20; p++) {
            int o = p * 188;
            ts[o] = 0x47;
            ts[o + 1] = 0x1f;
            ts[o + 2] = (byte) 0xff;
            ts[o + 3] = (byte) (0x10 | (p & 0x0f));
            for (int i = 4; i < 188; i++) {
                ts[o + i] = (byte) 0xff;
            }
        }
        byte[] iv = new byte[16];
        iv[15] = (byte) n;
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(chapterId), "AES"), new IvParameterSpec(iv));
        return c.doFinal(ts);
    }

    /** A 32x32 PNG of one colour picked from the path. */
    static byte[] png(String path) throws IOException {
        int h = path.hashCode();
        byte r = (byte) (80 + (h & 0x7f));
        byte g = (byte) (80 + ((h >> 8) & 0x7f));
        byte bl = (byte) (80 + ((h >> 16) & 0x7f));
        int size = 32;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, o = 0; y < size; y++) {
            raw[o++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[o++] = r;
                raw[o++] = g;
                raw[o++] = bl;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(size);
        ih.writeInt(size);
        ih.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", z.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes("ISO-8859-1");
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
