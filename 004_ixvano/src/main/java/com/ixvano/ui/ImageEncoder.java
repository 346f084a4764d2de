/*
 * Encodes a region of an Image, or of the current Canvas, into an EncodedImage holding JPEG bytes.
 * getEncoder accepts only the format name "JPEG", and setAttribute chooses one of three quality
 * levels, with standard (70) as the default. Each encode call validates its arguments, runs the
 * capsule check, reads the size and graphics, and checks the region before encoding. Failures come
 * back as UIException statuses or IllegalArgumentException.
 */
package com.ixvano.ui;

public class ImageEncoder {
    public static final int QUALITY = 0;
    public static final int ATTR_QUALITY_HIGH = 0;
    public static final int ATTR_QUALITY_STANDARD = 1;
    public static final int ATTR_QUALITY_LOW = 2;
    private final int qualityValueHigh = 90;
    private final int qualityValueStandard = 70;
    private final int qualityValueLow = 50;

    private int qualityValue = this.qualityValueStandard;

    private ImageEncoder() {
	
    }
    public static ImageEncoder getEncoder(String eType)
    throws UIException, NullPointerException {
	if (eType == null) {
	    throw new NullPointerException();
	}
	// The comparison is case-sensitive, so "jpeg" is rejected with UNSUPPORTED_FORMAT.
	if (eType.equals("JPEG") == false) {
	    throw new UIException(UIException.UNSUPPORTED_FORMAT, 
	    			  "Unsupported encoding algorithm");
	}
	return new ImageEncoder();
    }

    public EncodedImage encode(Image src, int x, int y, int w, int h)
    throws IllegalArgumentException, UIException {
	if (src == null) {
	    throw new NullPointerException();
	}
	if ((w <= 0) || (h <= 0)) {
	    throw new IllegalArgumentException("Width or height is zero/negative");
	}
	try {
		// An ILLEGAL_STATE raised during the capsule check or the size query is reported with the
		// message that the image was disposed; other statuses pass through unchanged.
		if (UiPrivateXString.isCapsuledImage(src)) {
			UiPrivateXString.terminateByForce("完全カプセル化文字列が描画されているImageに対してEncodeを施そうとしたので強制終了します");
		}
	}
	catch (UIException e) {
		if (e.getStatus() == UIException.ILLEGAL_STATE) {
			throw new UIException(UIException.ILLEGAL_STATE, "Image already disposed");
		}
		else {
			throw e;
		}
	}
	int src_w;
	int src_h;
	try {
	    src_w = src.getWidth();
	    src_h = src.getHeight();
	}
	catch (UIException e) {
	    if (e.getStatus() == UIException.ILLEGAL_STATE) {
	    	throw new UIException(UIException.ILLEGAL_STATE, "Image already disposed");
	    } else {
	    	throw e;
	    }
	}
	Graphics grp;
	try {
	    grp = src.getGraphics();
	} catch (Exception e) {
	    throw new IllegalArgumentException("The specified image can't invoke getGraphics");
	}
	if (grp == null) {
	    throw new IllegalArgumentException("The specified image can't invoke getGraphics");
	}
	// The region must lie wholly inside the source; with a width of 100, x 60 and w 50 give 110 >
	// 100, which is rejected.
	if (!(x >= 0 && x <= src_w && y >= 0 && y <= src_h && w > 0  && h > 0 && x+w <= src_w && y+h <= src_h)) {
		throw new IllegalArgumentException("The region specified is invalid");
	}
	EncodedImage image;
	try {
	    image = encodeJpegImage(grp, x, y, w, h, 
	                                           qualityValue);
	    image.size();
	} catch (Throwable ex) {
		// Only NO_RESOURCES keeps its status; every other failure, including IOException and
		// runtime errors, becomes UNDEFINED.
		if (ex instanceof UIException) {
			if (((UIException)ex).getStatus() == UIException.NO_RESOURCES) {
				throw (UIException)ex;
			} else {
				throw new UIException(UIException.UNDEFINED);
			}
		} else {
	    	throw new UIException(UIException.UNDEFINED);
		}
	}
	return image;
    }

    public EncodedImage encode(Canvas cvs, int x, int y, int w, int h)
    throws IllegalArgumentException, UIException {
	if (cvs == null) {
	    throw new NullPointerException();
	}
	Graphics grp;
	try {
	    grp = cvs.getGraphics();
	} catch (Exception e) {
	    throw new com.ixvano.lang.UnsupportedOperationException("Type of this canvas is unsupported");
	}
	if (grp == null) throw new com.ixvano.lang.UnsupportedOperationException("Type of this canvas is unsupported");
	if (UiPrivateXString.isCapsuledGraphics(grp)) {
		UiPrivateXString.terminateByForce("完全カプセル化文字列が描画されているImageに対してEncodeを施そうとしたので強制終了します");
	}

	int src_w = cvs.getWidth();
	int src_h = cvs.getHeight();
	// For the canvas, a zero or negative size is reported only once the region test fails, and the
	// region is checked before the canvas must be the current display.
	if (!(x >= 0 && x <= src_w && y >= 0 && y <= src_h && w > 0  && h > 0 && x+w <= src_w && y+h <= src_h)) {
		if ((w <= 0) || (h <= 0)) {
		    throw new IllegalArgumentException("Width or height is zero/negative");
		}
		throw new IllegalArgumentException("The region specified is invalid");
	}
	if (!Display.getCurrent().equals(cvs)) {
		throw new UIException(UIException.ILLEGAL_STATE, "This canvas is not current frame");
	}
	EncodedImage image;
	try {
	    image = encodeJpegImage(grp, x, y, w, h, 
	                                           qualityValue);
	    image.size();
	} catch (Throwable ex) {
	    // Unlike the Image overload, every encoding failure here becomes UNDEFINED, including
	    // NO_RESOURCES.
	    throw new UIException(UIException.UNDEFINED);
	}
	return image;
    }

    public void setAttribute(int attribute, int value) {
	switch (attribute) {
	case QUALITY:
	    // An unknown value for QUALITY throws, while an unknown attribute is ignored silently.
	    switch (value) {
	    case ATTR_QUALITY_HIGH:
		qualityValue = qualityValueHigh;
		break;
	    case ATTR_QUALITY_STANDARD:
		qualityValue = qualityValueStandard;
		break;
	    case ATTR_QUALITY_LOW:
		qualityValue = qualityValueLow;
		break;
	    default:
		throw new IllegalArgumentException("Invalid attribute value");
	    }
	    break;
	default:
	    break;
	}
		
    }

    public final boolean isAvailable(int attribute) {
	boolean rc = false;
	// QUALITY is the only attribute reported as available.
	switch (attribute) {
	case QUALITY:
	    rc = true;
	    break;
	default:
	    break;
	}
	return rc;
    }

    /**
     * Encodes the part of what g draws on as JPEG; quality runs from 0 to 100.
     */
    private static EncodedImage
                    encodeJpegImage(Graphics g, int x, int y, 
                                    int width, int height, int quality) throws java.io.IOException {
	// The region is copied by drawing the whole surface shifted by -x, -y into a width-by-height
	// RGB buffer, so only the requested part lands in it. The quality is then scaled to ImageIO's
	// 0 to 1 range, so 70 becomes 0.7.
	java.awt.image.BufferedImage part = new java.awt.image.BufferedImage(width, height,
	        java.awt.image.BufferedImage.TYPE_INT_RGB);
	part.getGraphics().drawImage(DrawingContext.get(g.id).surface(), -x, -y, null);
	javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("jpeg").next();
	javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
	param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
	param.setCompressionQuality(quality / 100f);
	java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
	writer.setOutput(javax.imageio.ImageIO.createImageOutputStream(out));
	writer.write(null, new javax.imageio.IIOImage(part, null, null), param);
	writer.dispose();
	EncodedImage e = new EncodedImage();
	e.jpegData = out.toByteArray();
	return e;
    }

}
