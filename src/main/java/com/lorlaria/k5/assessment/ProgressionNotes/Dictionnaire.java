package com.lorlaria.k5.assessment.ProgressionNotes;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Classe de gestion du dictionnaire du projet.
 */
public class Dictionnaire {
    /**
     * One entry per non-empty line of the downloaded file. It stays null if opening the URL fails.
     */
    private Vector dictionnaire;

    Dictionnaire() {
        try {
            // Make the url
            URL url =
                    new URL("http://dictionary.example/dictionnaires/" +
                            "MicroLarousse.txt");

            // Get the text file as an InputStream
            InputStream in = url.openStream();

            // Wrap the InputStream in a BufferedInputStream
            BufferedInputStream bis = new BufferedInputStream(in);

            dictionnaire = new Vector();
            String s = "";
            int x;
            // The file is read byte by byte. Each byte becomes one char, so bytes above 127 map to
            // Latin-1 code points rather than being decoded.
            for (x = bis.read(); x != -1;) {
                // Either LF or CR ends a line. With CRLF the second byte finds s empty, so no
                // blank entry is added.
                if ((x == 10) || (x == 13)) {        // 10 == n EOL; 13 == [enter]
                    if (s.length() != 0) {
                        // On ajoute la chaine au dictionnaire si ce n'est pas la fin (ligne = "")
                        dictionnaire.add(s);
                        s = "";
                    }
                } else {
                    s = s + String.valueOf((char) x);
                }


                x = bis.read();
            }

            // A last line with no line end is an entry too.
            if (s.length() != 0) {
                dictionnaire.add(s);
            }
            bis.close();

        } catch (IOException e) {
            // Errors are only printed, so the list may afterward be partial or null.
            show(e.toString());
        }


    }

    /**
     * M?thode qui retourne le dictionnaire.
     */
    Vector getDictionnaire() {
        return dictionnaire;
    }

    /**
     * Message method
     **/
    protected static void show(String msg) {
        System.out.println(msg);
    }
}
