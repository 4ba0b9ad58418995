package com.yancy.gallerypick.loader;

/**
 * Stand-in for GalleryPick's GlideImageLoader. The stand-in picks through the system's picker,
 * which draws its own thumbnails, so the loader has nothing to do.
 */
public class GlideImageLoader {
}
