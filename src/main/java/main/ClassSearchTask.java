/*
 * Searches every .class entry of a zip or jar archive for a text and copies each matching entry
 * into a directory named after the archive. The constructor decides whether the text is plain or
 * an instruction sequence, then starts run on a new thread. run reads the archive through
 * ZipReader and compares each entry's bytes, taken as a String, with either the text itself or the
 * bytes BytecodeAssembler produces for it against that entry's own class model. Each hit is
 * written out with its parent directories through writeFile, and entries whose name has a ".."
 * segment are skipped.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import unnamed.BytecodeAssembler;
import unnamed.ClassFileModel;
import unnamed.Keywords;
import unnamed.StringUtil;

public final class ClassSearchTask implements Runnable {
    private String path;
    private String searchText;
    private String classSource;
    private InputStream jarStream;
    /**
     * True when the search text is assembled into bytecode for each class before matching, rather
     * than matched as raw text.
     */
    private boolean parseBytecode;

    public ClassSearchTask(final String path, final String text) {
        this.path = path;
        this.searchText = text;
        this.parseBytecode = false;
        // a search text starting with an instruction is matched as assembled bytecode
        if (Keywords.opcodeOf(StringUtil.split(text, " ")[0]) != 0) {
            this.parseBytecode = true;
        }
        new Thread(this).start();
    }

    /**
     * A path ending in "/" is a directory: it is created if missing and nothing is written. Any
     * other path is created if needed and then written. All exceptions are swallowed, and the
     * connection is closed in every case.
     */
    private static void writeFile(final String string, final byte[] bArray) {
        FileConnection fileConnection = null;
        try {
            fileConnection = (FileConnection) Connector.open("file://" + string);
            if (string.endsWith("/") && !fileConnection.exists()) {
                fileConnection.mkdir();
                return;
            }
            if (!fileConnection.exists()) {
                fileConnection.create();
            }
            final OutputStream openOutputStream = fileConnection.openOutputStream();
            try {
                openOutputStream.write(bArray);
            } finally {
                openOutputStream.close();
            }
        } catch (Exception ex) {
        } finally {
            try {
                fileConnection.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns false when any segment of the name is "..", after backslashes are turned into
     * slashes; for example "a/../B.class" gives false and "a/B.class" gives true, and false names
     * are never written out.
     */
    private static boolean hasNoParentSegment(final String name) {
        final String[] parts = StringUtil.split(name.replace('\\', '/'), "/");
        for (int i = 0; i < parts.length; ++i) {
            if ("..".equals(parts[i])) {
                return false;
            }
        }
        return true;
    }

    public final void run() {
        try {
            // The connection is closed right after the stream is opened, and reading goes on from
            // jarStream. If opening fails, jarStream stays null and the run ends no later than
            // jarStream.close, whose exception is caught.
            final FileConnection fileConnection = (FileConnection) Connector.open("file://" + this.path);
            this.jarStream = fileConnection.openInputStream();
            fileConnection.close();
        } catch (Exception ex) {
        }
        try {
            // The output directory is the archive path without its extension, plus a slash; for
            // example "/E:/lib.jar" becomes "/E:/lib/". A path with no dot makes substring throw,
            // and nothing is searched.
            this.path = this.path.substring(0, this.path.lastIndexOf('.')) + "/";
            final ZipReader zipReader = new ZipReader(this.jarStream);
            this.jarStream.close();
            final Vector vector = zipReader.getEntryNames();
            for (int i = 0; i < vector.size(); ++i) {
                final String s;
                if ((s = (String) vector.elementAt(i)).endsWith(".class") && hasNoParentSegment(s)) {
                    final byte[] data;
                    this.classSource = new String(data = zipReader.readEntry(s));
                    String pattern = this.searchText;
                    if (this.parseBytecode) {
                        final ByteArrayInputStream in = new ByteArrayInputStream(data);
                        final DataInputStream dis = new DataInputStream(in);
                        final ClassFileModel model;
                        (model = new ClassFileModel()).read(dis);
                        final BytecodeAssembler assembler;
                        (assembler = new BytecodeAssembler(model)).assemble(this.searchText);
                        // Both the entry and the pattern are turned into Strings with the platform
                        // default encoding, so the match is a substring test on decoded bytes.
                        pattern = new String(assembler.toByteArray());
                    }
                    if (this.classSource.indexOf(pattern) != -1) {
                        // A path ending in "/" makes writeFile create the directory. For
                        // "a/b/C.class" the loop creates base, then base+"a/", then base+"a/b/",
                        // parents before children, and only then is the class file written.
                        writeFile(this.path, null);
                        if (s.indexOf('/') != -1) {
                            final String[] parts = StringUtil.split(s, "/");
                            String s2 = "";
                            for (int n = 0; n < parts.length - 1; ++n) {
                                writeFile(this.path + (s2 = s2 + parts[n] + "/"), null);
                            }
                        }
                        writeFile(this.path + s, data);
                    }
                }
            }
        } catch (Exception ex2) {
        }
    }
}
