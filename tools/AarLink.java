import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by Maven in generate-sources (needs only the JDK): puts the classes of every AAR
 * on the class path (target/classes, or target/test-classes for test AARs), extracts each AAR's
 * res/ (rewriting the few aapt2-only forms that Debian's aapt 1 can't read), runs aapt once over the
 * app's and all libraries' resources (app R.java, R.txt and the resource apk that Robolectric
 * loads), then writes each library's R class from its own R.txt with the final ids.
 *
 * Usage: java tools/AarLink.java basedir=DIR mainAars=FILE testAars=FILE package=PKG [aapt=aapt]
 *        [framework=framework-res.apk] [maxApi=29]
 */
public class AarLink {
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            arg.put(a.substring(0, i), a.substring(i + 1));
        }
        Path base = Paths.get(arg.get("basedir"));
        Path target = base.resolve("target");
        Path aarDir = target.resolve("aar");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        int maxApi = Integer.parseInt(arg.getOrDefault("maxApi", "29"));

        List<Path> mainAars = readList(Paths.get(arg.get("mainAars")));
        List<Path> testAars = readList(Paths.get(arg.get("testAars")));
        testAars.removeAll(mainAars);

        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraryRtxt = new LinkedHashMap<>();
        Set<String> rFieldsRead = new TreeSet<>();
        for (Path aar : mainAars) {
            unpack(aar, aarDir, classes, maxApi, resDirs, libraryRtxt, rFieldsRead);
        }
        for (Path aar : testAars) {
            unpack(aar, aarDir, testClasses, maxApi, null, null, null);
        }

        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        Path symbols = aarDir.resolve("symbols");
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of(arg.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", arg.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        System.out.println("[AarLink] " + String.join(" ", cmd).replace(base.toString(), "${basedir}"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // Final ids of every symbol, from aapt's R.txt.
        Map<String, String> finalIds = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) {
                finalIds.put(f[1] + " " + f[2], f[3]);
            }
        }
        Set<String> written = new HashSet<>();
        for (Map.Entry<String, Path> e : libraryRtxt.entrySet()) {
            String pkg = e.getKey();
            if (pkg.equals(arg.get("package"))) {
                continue;
            }
            Map<String, List<String>> byType = new TreeMap<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) {
                    continue;
                }
                String value = finalIds.get(f[1] + " " + f[2]);
                if (value == null) {
                    continue; // only in a left-out res/*-vNN folder
                }
                written.add(pkg + ".R." + f[1] + "." + f[2]);
                byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add("    public static final " + f[0]
                        + " " + f[2] + " = " + (f[0].equals("int[]") ? "new int[] " + value : value) + ";");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : byType.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String l : t.getValue()) {
                    src.append("  ").append(l).append('\n');
                }
                src.append("  }\n");
            }
            src.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.toString());
        }
        rFieldsRead.removeIf(f -> written.contains(f) || f.startsWith(arg.get("package") + ".R."));
        if (rFieldsRead.isEmpty()) {
            System.out.println("[AarLink] every R field that the AAR classes read was generated");
        } else {
            System.out.println("[AarLink] WARNING: " + rFieldsRead.size() + " R fields the AAR classes read are missing: "
                    + rFieldsRead.stream().limit(20).collect(Collectors.joining(", ")));
        }
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (Files.exists(file)) {
            for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
                if (!s.isBlank()) {
                    list.add(Paths.get(s.trim()));
                }
            }
        }
        return list;
    }

    static void unpack(Path aar, Path aarDir, Path classesOut, int maxApi, List<Path> resDirs,
                       Map<String, Path> libraryRtxt, Set<String> rFieldsRead) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aarDir.resolve(name);
        Path res = dir.resolve("res");
        deleteTree(res);
        Files.createDirectories(dir);
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unjar(in, classesOut, rFieldsRead);
                    }
                } else if (n.equals("R.txt")) {
                    Files.copy(zip.getInputStream(e), dir.resolve("R.txt"), StandardCopyOption.REPLACE_EXISTING);
                } else if (n.equals("AndroidManifest.xml")) {
                    String manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    if (m.find()) {
                        pkg = m.group(1);
                    }
                } else if (n.startsWith("res/") && resDirs != null) {
                    String folder = n.split("/")[1];
                    Matcher v = Pattern.compile("-v(\\d+)$").matcher(folder);
                    if (v.find() && Integer.parseInt(v.group(1)) > maxApi) {
                        continue;
                    }
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) {
                        data = rewrite(new String(data, StandardCharsets.UTF_8), folder).getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                }
            }
        }
        if (resDirs != null && Files.isDirectory(res)) {
            substituteMacros(res);
            resDirs.add(res);
        }
        if (libraryRtxt != null && pkg != null && Files.exists(dir.resolve("R.txt"))) {
            libraryRtxt.put(pkg, dir.resolve("R.txt"));
        }
    }

    /** The aapt2-only forms that aapt 1 rejects, rewritten with the same meaning. */
    static String rewrite(String xml, String folder) {
        if (folder.startsWith("values")) {
            // <id name="x"/> -> <item type="id" name="x"/>
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // format on android: attrs inside declare-styleable
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
            // percentages in <dimen>
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                    "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // android:lStar is unknown to the API 29 framework
            xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
        } else {
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /** Replaces every @macro/m with its value and drops the macro definitions. */
    static void substituteMacros(Path res) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String xml = Files.readString(f);
            if (!xml.contains("<macro")) {
                continue;
            }
            Matcher m = def.matcher(xml);
            while (m.find()) {
                macros.put(m.group(1), m.group(2).trim());
            }
            Files.writeString(f, def.matcher(xml).replaceAll(""));
        }
        if (macros.isEmpty()) {
            return;
        }
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String xml = Files.readString(f);
            if (xml.contains("@macro/")) {
                Matcher m = use.matcher(xml);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    m.appendReplacement(sb, Matcher.quoteReplacement(macros.get(m.group(1))));
                }
                m.appendTail(sb);
                Files.writeString(f, sb.toString());
            }
        }
    }

    static void unjar(InputStream in, Path out, Set<String> rFieldsRead) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Classes, and the .kotlin_module files through which kotlinc finds top-level functions
            boolean kotlinModule = e.getName().startsWith("META-INF/") && e.getName().endsWith(".kotlin_module");
            if (e.isDirectory() || !(kotlinModule || e.getName().endsWith(".class") && !e.getName().startsWith("META-INF/"))) {
                continue;
            }
            byte[] data = zin.readAllBytes();
            Path f = out.resolve(e.getName());
            Files.createDirectories(f.getParent());
            Files.write(f, data);
            if (rFieldsRead != null && !kotlinModule) {
                collectRFields(data, rFieldsRead);
            }
        }
    }

    /** Field references to some R$type class in a class file's constant pool. */
    static void collectRFields(byte[] c, Set<String> out) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
            in.skipBytes(8);
            int n = in.readUnsignedShort();
            String[] utf = new String[n];
            int[][] refs = new int[n][];
            int[] cls = new int[n];
            for (int i = 1; i < n; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1 -> utf[i] = in.readUTF();
                    case 7, 8, 16, 19, 20 -> cls[i] = in.readUnsignedShort();
                    case 9 -> refs[i] = new int[]{in.readUnsignedShort(), in.readUnsignedShort()};
                    case 10, 11, 12, 17, 18, 3, 4 -> in.skipBytes(4);
                    case 5, 6 -> { in.skipBytes(8); i++; }
                    case 15 -> in.skipBytes(3);
                    default -> { return; }
                }
            }
            // Second pass for NameAndType entries.
            in = new DataInputStream(new ByteArrayInputStream(c));
            in.skipBytes(10);
            int[] natName = new int[n];
            for (int i = 1; i < n; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1 -> in.readUTF();
                    case 7, 8, 16, 19, 20 -> in.skipBytes(2);
                    case 12 -> { natName[i] = in.readUnsignedShort(); in.skipBytes(2); }
                    case 9, 10, 11, 17, 18, 3, 4 -> in.skipBytes(4);
                    case 5, 6 -> { in.skipBytes(8); i++; }
                    case 15 -> in.skipBytes(3);
                    default -> { return; }
                }
            }
            for (int i = 1; i < n; i++) {
                if (refs[i] == null) {
                    continue;
                }
                String owner = utf[cls[refs[i][0]]];
                if (owner != null && owner.matches(".*/R\\$[a-z]+")) {
                    out.add(owner.replace('/', '.').replace('$', '.') + "." + utf[natName[refs[i][1]]]);
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // not a class file we can read; the check is advisory
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(f);
                }
            }
        }
    }
}
