// Build step run by the pom before compiling: jetifies the support-library AARs, puts every AAR's classes on
// the class path (target/classes), links the app's and the AARs' res/ with Debian's aapt (R.java and the
// resource APK) and writes the test config that Robolectric reads.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Unpacks each AAR in target/aars in file-name order, swapping matching ones for a jetified copy
 * first. From each AAR it merges classes.jar into target/classes, keeps the res tree under
 * aar-res/<name> and notes the manifest package. aapt then links the app's resources with every
 * kept res tree. Only after aapt exits with zero is the test config written.
 */
public class AndroidResources {
    public static void main(String[] args) throws Exception {
        // Arguments are the project directory, the output directory and a comma-separated list of
        // AAR name prefixes.
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        // An empty third argument splits to one empty prefix, which every name starts with, so
        // every AAR would be jetified.
        List<String> jetify = Arrays.asList(args[2].split(","));
        Path aars = target.resolve("aars"), classes = target.resolve("classes"), res = target.resolve("aar-res");
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        Set<String> packages = new TreeSet<>();
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting makes the order of the -S overlay arguments repeatable between runs instead of
        // depending on the directory listing.
        Arrays.sort(files);
        for (File aar : files) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            if (jetify.stream().anyMatch(name::startsWith)) {
                File out = target.resolve("jetified").resolve(aar.getName()).toFile();
                out.getParentFile().mkdirs();
                // Only the file being read is replaced by the jetified copy; name stays the
                // original, so resDir is the same either way.
                processor.transform2(Set.of(new FileMapping(aar, out)), false, false);
                aar = out;
            }
            Path resDir = res.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    // All AARs share one classes directory, so a class file present in two jars
                    // ends up as the later AAR's copy.
                    if (e.getName().equals("classes.jar")) unzip(zip.getInputStream(e), classes);
                    else if (e.getName().startsWith("res/")) copy(zip.getInputStream(e), resDir.resolve(e.getName()));
                    else if (e.getName().equals("AndroidManifest.xml")) {
                        // The package attribute is read with a regex; package="a.b" adds a.b, and
                        // the TreeSet drops duplicates.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes()));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            // Entry names keep their res/ prefix, so the tree lands in resDir/res; AARs without
            // resources add no -S.
            if (Files.isDirectory(resDir.resolve("res"))) command.addAll(List.of("-S", resDir.resolve("res").toString()));
        }
        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Files.createDirectories(gen);
        command.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=com.fennevan.schoolgoa\n");
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            // Entry names are resolved under dir unchanged, keeping the jar's package folders.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                if (!e.isDirectory()) copy(zip, dir.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // REPLACE_EXISTING lets a rerun overwrite files left by an earlier build.
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
