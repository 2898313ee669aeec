package com.dalrolio.ecg.chatui;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The files the server hands out for the dynamic UI, made as their publisher makes them. */
final class Packs {

    private Packs() {
    }

    /** A language pack: a zip holding the ini file of one language ("ECK_<lang>.ini", key=text lines). */
    static byte[] languagePack(String language, String ini) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ECK_" + language + ".ini"));
            out.write(ini.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return zip.toByteArray();
    }

    /** A skin APK, built with aapt, whose colour of that name is the given "#AARRGGBB". */
    static byte[] skin(String colorName, String color) throws Exception {
        File dir = Files.createTempDirectory("skin").toFile();
        try {
            File values = new File(dir, "res/values");
            values.mkdirs();
            File manifest = new File(dir, "AndroidManifest.xml");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"com.example.skin\"/>").getBytes(StandardCharsets.UTF_8));
            Files.write(new File(values, "colors.xml").toPath(), ("<resources><color name=\"" + colorName + "\">" + color
                    + "</color></resources>").getBytes(StandardCharsets.UTF_8));
            File apk = new File(dir, "skin.apk");
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-S", new File(dir, "res").getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
            assertEquals("aapt", 0, aapt.waitFor());
            return Files.readAllBytes(apk.toPath());
        } finally {
            for (File file : new File[]{new File(dir, "skin.apk"), new File(dir, "res/values/colors.xml"), new File(dir, "res/values"),
                    new File(dir, "res"), new File(dir, "AndroidManifest.xml"), dir}) {
                file.delete();
            }
        }
    }
}
