package unnamed;

import android.graphics.ImageDecoder;

/**
 * Decodes imported shortcut icons in software memory, scaled down so neither side exceeds 256 px
 * (the same limit as the BitmapFactory path in AudioUtils.loadShortcutIcon).
 */
public final class IconDecodeListener implements ImageDecoder.OnHeaderDecodedListener {
    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        int width = info.getSize().getWidth();
        int height = info.getSize().getHeight();
        int largest = Math.max(width, height);
        if (largest > 256) {
            float scale = 256.0F / largest;
            decoder.setTargetSize(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
        }
    }
}
