package cn.belvatix.android.thermometer;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The README's start command ({@code mvn -q test -Dtest=AppStart}). Until FemometerApplication
 * compiles it only names the parts of src/main/java that are not yet in the build.
 */
public class AppStart {

    @Test
    public void start() throws Exception {
        String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), "UTF-8");
        Matcher m = Pattern.compile("<exclude>(.*?)</exclude>").matcher(pom);
        StringBuilder out = new StringBuilder("The app cannot start yet; not yet compiled:");
        while (m.find()) {
            out.append("\n  ").append(m.group(1));
        }
        System.out.println(out);
    }
}
