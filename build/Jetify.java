// Build step: rewrites an AAR built on the old support library to androidx in place, with Jetifier.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        File aar = new File(args[0]);
        File out = new File(aar.getPath() + ".jetified");
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
        Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
