package com.lorlaria.k5.assessment.ProgressionNotes;

import com.lorlaria.k5.common.K5Connection;
import com.lorlaria.k5.common.K5Connection_HTTP;
import com.lorlaria.k5.common.K5Connection_Socket;
import com.lorlaria.k5.common.K5ImageHandler;
import com.lorlaria.k5.common.K5StreamInputInflate;
import com.lorlaria.k5.common.K5StreamOutputDeflate;
import com.lorlaria.k5.common.K5TBConnector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.swing.JApplet;

import org.zoolib.ZID;
import org.zoolib.ZTuple;
import org.zoolib.ZTxn;
import org.zoolib.tuplebase.ZTB;
import org.zoolib.tuplebase.ZTB_Client_Stream;

// Applet
public class ProgressionNotesApplet extends JApplet {
    public static final String ProgressionNotesAPPLET_VERSION = "0.1.2a";
    private K5ImageHandler fImageHandler;

    public void init() {
        // ---Connection au socket---
        String host = pGetHost();
        int port = pGetPort();
        String tbName = pGetTBName();
        boolean useSessionID = true;


        // This will be the resulting TB reference...
        ZTB theTB = null;
        if (useSessionID) {
            // The SessionID should be made available by the server somehow (just like the ZID of the user)
            // I don't know how it might then be handed to the applet.
            String sessionID = pGetSessionID();
            System.out.println("About to call pConnect");
            // pConnect returns null on IOException or when the server's response is not Okay.
            theTB = pConnect(host, port, tbName, sessionID);
        } else {
            // It's the bootstrap case, so we're not using a session at all, we're using
            // SystemPassword directly. This is a pretty bad idea
            String password = "<SYSTEM_PASSWORD>";
            theTB = K5TBConnector.sConnect(host, port, tbName, password);
        }


        if (theTB != null) {
            System.out.println("Connected ok, proceeding...");


            // Context (transaction)
            ZTxn theTxn;

            // Identifiant de l'auteur
            ZID authorID;

            // Chargement de l'userID
            do {
                theTxn = new ZTxn();
                // The session ID is parsed as a tuple ID. A missing or non-numeric k5_session_id
                // throws NumberFormatException here.
                ZTuple sessionTuple = theTB.get(theTxn, Long.parseLong(pGetSessionID()));
                authorID = new ZID(sessionTuple.getID("userID"));
            } while (!theTxn.commit());

            if (authorID != null) {
                // Cr?ation d'une instance de
                // K5ImageHandler
                fImageHandler = new K5ImageHandler(this, "/com/lorlaria/k5/image/");

                try {
                    // The panel is built here, and the applet keeps no reference to it.
                    new ProgressionNotesPanel(this, theTB, authorID);
                } catch (UnsupportedEncodingException ex) {
                    System.out.println(ex.toString());
                }
            } else {
                System.err.println("authorID is null");
            }
        } else {
            System.out.println("Failed to connect");
        }
    }


    /**
     * M?thode priv?e qui retourne le Host par lequel passe le socket
     */
    private String pGetHost() {
        String host = this.getParameter("k5_host");
        if (host == null) {
            System.err.println("Parameter Error: The required Applet parameter \"k5_host\" was not found.");
            // init passes this null on to the connection unchanged.
            return null;
        } else {
            System.err.println("The \"k5_host\" is " + host);
            return host;
        }
    }

    /**
     * M?thode priv?e qui retourne le Port par lequel passe le socket
     */
    private int pGetPort() {
        int port = 0;
        String portString = this.getParameter("k5_port");
        if (portString == null) {
            System.err.println("Parameter Error: The required Applet parameter \"k5_port\" was not found.");
            // 0 is returned when the parameter is missing or not an integer, and init passes it on
            // unchanged.
            return 0;
        } else {
            try {
                port = Integer.parseInt(portString);
            } catch (NumberFormatException e) {
                System.err.println("Parameter Error: The Applet parameter \"k5_port\" is not an integer.");
                return 0;
            }
            System.err.println("The \"k5_port\" is " + port);
            return port;
        }
    }

    /**
     * M?thode priv?e qui retourne le TBName du projet utilis?
     */
    private String pGetTBName() {
        String tbName = this.getParameter("k5_tbname");
        if (tbName == null) {
            System.err.println("Parameter Error: The required Applet parameter \"k5_tbname\" was not found.");
            return null;
        } else {
            System.err.println("The \"k5_tbname\" is " + tbName);
            return tbName;
        }
    }

    /**
     * M?thode priv?e qui retourne le SessionID utilis?
     */
    private String pGetSessionID() {
        String sessionID = this.getParameter("k5_session_id");
        if (sessionID == null) {
            System.err.println("Parameter Error: The required Applet parameter \"k5_session_id\" was not found.");
            return null;
        } else {
            System.err.println("The \"k5_session_id\" is " + sessionID);
            return sessionID;
        }
    }

    /**
     * M?thode qui retourne le SessionID utilis? en tant que long
     */
    public long getSessionID() {
        // Throws NumberFormatException when the parameter is missing or not numeric.
        return Long.parseLong(pGetSessionID());
    }

    /**
     * M?thode de connection
     */
    private ZTB pConnect(String iHost, int iPort, String iTBName, String iSessionID) {
        K5Connection theSocket = null;
        try {
            // The connection needs to know the host and port...
            K5Connection theCon;
            theCon = theSocket = new K5Connection_Socket(iHost, iPort);
            // The HTTP connection wraps the socket's streams, so its traffic goes over that socket
            // to the path "appletcomms?dummy=".
            theCon = new K5Connection_HTTP(theCon.getInputStream(), theCon.getOutputStream(),
                    iHost, iPort, "appletcomms?dummy=");

            InputStream theIS = theCon.getInputStream();
            OutputStream theOS = theCon.getOutputStream();

            // Handshake: protocol version 2, the TB name, the session ID and a request for
            // compressed streams.
            ZTuple handshake = new ZTuple();
            handshake.setInt32("Version", 2);
            handshake.setString("TBName", iTBName);
            handshake.setString("SessionID", iSessionID);
            ZTuple options = handshake.setMutableTuple("RequestedOptions");
            options.setBool("zip", true);

            handshake.toStream(theOS);
            // Flushed before reading, because the response read below blocks until the server has
            // the whole handshake.
            theOS.flush();
            // ---Fin de connection au socket---

            ZTuple response = new ZTuple(theIS);

            if (response.getBool("Okay")) {
                ZTuple responseOptions = response.getTuple("Options");
                // Compression is used only when the server accepts it. Both streams switch
                // together, after the handshake, which itself stays uncompressed.
                if (responseOptions.getBool("zip")) {
                    theIS = new K5StreamInputInflate(theIS);
                    theOS = new K5StreamOutputDeflate(theOS, 5);
                }

                return new ZTB_Client_Stream(theIS, theOS);
            }
            // Closing the socket's stream closes the socket.
            theIS.close();
        } catch (IOException e) {
            System.err.println("Connect Failed: " + e);
            try {
                if (theSocket != null) theSocket.getInputStream().close();
            } catch (IOException ex) {
            }
            return null;
        }
        // Reached when the response is not Okay.
        return null;
    }


    public K5ImageHandler getImageHandler() {
        return fImageHandler;
    }
}
