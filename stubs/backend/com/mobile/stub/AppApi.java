// Part of the stub backend that stands in for the app's server (see StubServer): app start and home page (bind, banners, recommendations, sections) and the generated pictures under /ops.
package com.mobile.stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** App start and home page (api.md §2.1-2.4) and the generated pictures under /ops. */
final class AppApi {

    private AppApi() {
    }

    static void register(Router r, Db db) {
        // 2.1: remember the device; the app stores the returned status and stops asking once it is OK
        r.post("/api/app/bind", req -> {
            String device = req.header("rongli_uuid");
            if (device == null || device.isEmpty()) {
                return Api.fail("FAILURE", "缺少设备标识");
            }
            db.devices.add(device);
            return Api.ok(null);
        });

        // 2.2: banners of a section (1 home, 2 financial centre, 3 points mall)
        r.get("/api/app/top/{section}", req -> {
            List<Db.TopImage> list = db.banners.get(Integer.valueOf(req.path("section")));
            return Api.ok(list == null ? new ArrayList<>() : list);
        });

        // 2.3: recommendation line; never an OK empty list (the home page would add a null row)
        r.get("/api/app/recommend/{section}", req -> {
            List<Db.Recommend> list = db.recommends.get(Integer.valueOf(req.path("section")));
            if (list == null || list.isEmpty()) {
                return Api.fail("NODATA", "暂无推荐");
            }
            return Api.ok(list);
        });

        // 2.4: home sections; tiles of products that no longer exist are left out
        r.get("/api/app", req -> {
            List<Db.IndexImages> out = new ArrayList<>();
            for (Db.IndexImages s : db.home) {
                Db.IndexImages v = new Db.IndexImages();
                v.id = s.id;
                v.title = s.title;
                for (Db.IndexImagesContent c : s.contents) {
                    if (db.products.containsKey(c.product)) {
                        v.contents.add(c);
                    }
                }
                v.images = v.contents.size();
                out.add(v);
            }
            return Api.ok(out);
        });

        // pictures referenced by data (absolute URLs built by Db.img)
        r.get("/ops/img/{name}", req -> Api.png(png(req.path("name"))));

        // member avatar: OPS_BASE_URL + member.avatar
        r.get("/ops/{avatar}", req -> {
            String avatar = req.path("avatar");
            for (Db.Member m : db.members.values()) {
                if (avatar.equals(m.avatar)) {
                    return Api.png(png(avatar));
                }
            }
            return Api.fail("NODATA", "没有头像 " + avatar);
        });
    }

    /** A small solid-colour PNG; the colour follows from the name (".png" suffix ignored). */
    static byte[] png(String name) {
        String key = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        int h = key.hashCode() * 0x9E3779B1;
        int red = 64 + ((h >>> 16) & 0x7f);
        int green = 64 + ((h >>> 8) & 0x7f);
        int blue = 64 + (h & 0x7f);
        int w = 120;
        int ht = 60;
        byte[] raw = new byte[(w * 3 + 1) * ht];
        for (int y = 0; y < ht; y++) {
            int row = y * (w * 3 + 1);
            raw[row] = 0;
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) red;
                raw[row + 2 + x * 3] = (byte) green;
                raw[row + 3 + x * 3] = (byte) blue;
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
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(ht).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
