/*
 * Keeps the Image given at construction and returns it from getTransferData once
 * isDataFlavorSupported accepts the flavor. Any flavor other than imageFlavor, null included, is
 * refused with UnsupportedFlavorException. Each call to getTransferDataFlavors builds a new
 * one-element array.
 */
package com.lorlaria.k5.assessment.ProgressionNotes;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An image for the clipboard, offered as DataFlavor.imageFlavor.
 */
class ImageSelection implements Transferable {
	private Image image;

	ImageSelection(Image image) {
		this.image = image;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return image;
	}
}
