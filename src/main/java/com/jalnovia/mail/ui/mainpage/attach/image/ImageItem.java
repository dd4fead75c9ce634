/*
 * Serializable record of one picker image, holding its URI, path, load tag, key and checked flag.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.net.Uri;

import java.io.Serializable;

/** * 传递图片路经的实体类 */

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public Uri uri;
    public String tag;
    public String path;
    public String key;
    public boolean checked = false;


    /**
     * Two items are equal when their keys are equal; all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
      return this.key.equals(((ImageItem)o).key);
    }

   
    
}
