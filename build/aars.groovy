// Runs in Maven's initialize phase (gmavenplus). Each "aar" dependency is unpacked once to
// target/aars/<groupId>-<artifactId>/, its Artifact pointed at its classes (so kotlin, javac and
// surefire see them) and listed in target/aars/aars.txt for build/aapt.sh: "<scope> <package> <dir>".
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile

// Debian's aapt2 predates <macro> resources: replace each @macro/x by its value, drop the macros.
def inlineMacros = { File res ->
    if (!res.isDirectory()) return
    def files = []
    res.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) files << it }
    Map<String, String> macros = [:]
    files.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        (f.text =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
    }
    if (!macros) return
    def resolve
    resolve = { String v, int depth -> v.startsWith('@macro/') && depth < 20 ? resolve(macros[v.substring(7)], depth + 1) : v }
    files.each { f ->
        String t = f.text
        if (!t.contains('macro')) return
        String u = t.replaceAll(/(?s)[ \t]*<macro\s+name="[^"]+"\s*>.*?<\/macro>\r?\n?/, '')
        u = u.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { m -> resolve('@macro/' + m[1], 0) }
        if (u != t) f.text = u
    }
    log.info("inlined ${macros.size()} <macro> resources in ${res.parentFile.name}")
}

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File f = new File(dir, e.name)
            if (!f.canonicalPath.startsWith(dir.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { ins -> f.withOutputStream { os -> os << ins } }
        }
    }
}

// classes.jar + libs/*.jar -> one jar (emoji2 ships libs/repackaged.jar, for example)
def mergeJars = { List<File> jars, File target ->
    def seen = [] as Set
    new JarOutputStream(new FileOutputStream(target)).withCloseable { out ->
        jars.each { j ->
            new ZipFile(j).withCloseable { z ->
                z.entries().each { e ->
                    if (e.directory || !seen.add(e.name)) return
                    out.putNextEntry(new JarEntry(e.name))
                    z.getInputStream(e).withCloseable { ins -> out << ins }
                    out.closeEntry()
                }
            }
        }
    }
}

File out = new File(project.build.directory, 'aars')
out.mkdirs()
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'jar'
handler.language = 'java'
handler.addedToClasspath = true

def lines = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aar = a.file
    File dir = new File(out, "${a.groupId}-${a.artifactId}")
    if (aar.name.endsWith('.aar')) {
        File stamp = new File(dir, '.unpacked-from')
        String id = "${aar.path} ${aar.length()} ${aar.lastModified()}"
        if (!(stamp.isFile() && stamp.text == id)) {
            dir.deleteDir(); dir.mkdirs()
            unzip(aar, dir)
            inlineMacros(new File(dir, 'res'))
            File classes = new File(dir, 'classes.jar')
            def libs = (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }.sort()
            if (!classes.isFile() || libs) {
                mergeJars(([classes].findAll { it.isFile() } + libs) as List<File>, new File(dir, 'classpath.jar'))
            }
            stamp.text = id
        }
        File cp = new File(dir, 'classpath.jar')
        a.file = cp.isFile() ? cp : new File(dir, 'classes.jar')
        a.artifactHandler = handler
    }
    def m = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)
    lines << "${a.scope} ${m[0][1]} ${dir.path}"
}
new File(out, 'aars.txt').text = lines.join('\n') + '\n'

// The stand-ins and the R classes become source roots.
project.addCompileSourceRoot(new File(project.basedir, 'stubs/main').path)   // library stand-ins
project.addCompileSourceRoot(new File(project.build.directory, 'generated-sources/r').path)
project.addTestCompileSourceRoot(new File(project.basedir, 'stubs/backend').path)   // the stub backend
log.info("AARs on the class path: ${lines.size()}")
