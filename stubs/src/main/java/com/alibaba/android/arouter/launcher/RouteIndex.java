package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for ARouter's route table, which its annotation processor writes and its dex scan or
 * Gradle plugin finds on a device (neither is there on this host): the @Route classes are found on
 * the class path instead. @Route is kept in the class file but not at run time, so each class file
 * of the class loader's directories is read for it.
 */
final class RouteIndex {

    private static final String ROUTE = "L" + Route.class.getName().replace('.', '/') + ";";

    private RouteIndex() {
    }

    /** Route path to class name, for every @Route class in the directories of the loader's class path. */
    static Map<String, String> scan(ClassLoader loader) throws IOException {
        Map<String, String> routes = new HashMap<>();
        Enumeration<URL> roots = loader.getResources("");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                try {
                    scan(new File(root.toURI()), routes);
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
            }
        }
        return routes;
    }

    private static void scan(File file, Map<String, String> routes) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child, routes);
            }
        } else if (file.getName().endsWith(".class")) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (new String(bytes, StandardCharsets.ISO_8859_1).contains(ROUTE)) {
                String[] route = read(new DataInputStream(new ByteArrayInputStream(bytes)));
                if (route != null) {
                    routes.put(route[1], route[0]);
                }
            }
        }
    }

    /** {class name, @Route path} of a class file, or null when it has no @Route. */
    private static String[] read(DataInputStream in) throws IOException {
        in.skipBytes(8);
        int count = in.readUnsignedShort();
        String[] utf8 = new String[count];
        int[] classNames = new int[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            if (tag == 1) {
                utf8[i] = in.readUTF();
            } else if (tag == 7) {
                classNames[i] = in.readUnsignedShort();
            } else if (tag == 5 || tag == 6) {
                in.skipBytes(8);
                i++;
            } else if (tag == 15) {
                in.skipBytes(3);
            } else if (tag == 8 || tag == 16 || tag == 19 || tag == 20) {
                in.skipBytes(2);
            } else {
                in.skipBytes(4);
            }
        }
        in.skipBytes(2);
        String name = utf8[classNames[in.readUnsignedShort()]].replace('/', '.');
        in.skipBytes(2);
        in.skipBytes(2 * in.readUnsignedShort());
        skipMembers(in);
        skipMembers(in);
        for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
            String attribute = utf8[in.readUnsignedShort()];
            int length = in.readInt();
            if (!attribute.startsWith("Runtime") || !attribute.endsWith("Annotations")) {
                in.skipBytes(length);
                continue;
            }
            for (int annotations = in.readUnsignedShort(); annotations > 0; annotations--) {
                String type = utf8[in.readUnsignedShort()];
                for (int pairs = in.readUnsignedShort(); pairs > 0; pairs--) {
                    String key = utf8[in.readUnsignedShort()];
                    String value = elementValue(in, utf8);
                    if (ROUTE.equals(type) && "path".equals(key)) {
                        return new String[]{name, value};
                    }
                }
            }
        }
        return null;
    }

    private static void skipMembers(DataInputStream in) throws IOException {
        for (int members = in.readUnsignedShort(); members > 0; members--) {
            in.skipBytes(6);
            for (int attributes = in.readUnsignedShort(); attributes > 0; attributes--) {
                in.skipBytes(2);
                in.skipBytes(in.readInt());
            }
        }
    }

    /** A string element's value; other elements are read past and give null. */
    private static String elementValue(DataInputStream in, String[] utf8) throws IOException {
        int tag = in.readUnsignedByte();
        if (tag == 's') {
            return utf8[in.readUnsignedShort()];
        } else if (tag == 'e') {
            in.skipBytes(4);
        } else if (tag == '@') {
            in.skipBytes(2);
            for (int pairs = in.readUnsignedShort(); pairs > 0; pairs--) {
                in.skipBytes(2);
                elementValue(in, utf8);
            }
        } else if (tag == '[') {
            for (int values = in.readUnsignedShort(); values > 0; values--) {
                elementValue(in, utf8);
            }
        } else {
            in.skipBytes(2);
        }
        return null;
    }
}
