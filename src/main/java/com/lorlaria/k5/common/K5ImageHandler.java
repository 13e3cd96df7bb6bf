/*
 * Loads images as class-path resources under a fixed path prefix and caches them by file name in a
 * synchronized map. Repeated requests for a name therefore return the same Image object. The
 * applet acts as the image observer.
 */
package com.lorlaria.k5.common;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JApplet;

public class K5ImageHandler {
	private JApplet fApplet;
	private String fPath;
	private Map fImageMap;
	
	public K5ImageHandler(JApplet iApplet, String iPath) {
		fApplet = iApplet;
		fPath = iPath;
		fImageMap = Collections.synchronizedMap(new HashMap());
		}

	public ImageObserver getImageObserver() {
		return fApplet;
		}

	public Image getImageByName(String iImageName) {
		return getImageByName(iImageName, "gif");
		}
	public Image getImageByName(String iImageName, String iMIMEType) {
		// The cache key includes the extension: "icon" with the default type becomes "icon.gif",
		// resolved as fPath + "icon.gif".
		iImageName = iImageName + "." + iMIMEType;

		if (fImageMap.containsKey(iImageName)) {
			return (Image)fImageMap.get(iImageName);
			}
		else {
			URL theURL = K5ImageHandler.class.getResource(fPath + iImageName);
			// A missing resource is not cached, so every later request repeats the lookup and
			// returns null.
			if (theURL != null) {
				Image newImage = Toolkit.getDefaultToolkit().getImage(theURL);
				fImageMap.put(iImageName, newImage);
				return newImage;
				}
			}
		return null;
		}
	}
