/*
 * Serializable, cloneable description of a file by id, name, url and size, with value equality
 * over all four fields.
 */
package com.meltavio.cook.bluetooth.mode;

import java.io.Serializable;

public class FileInfo implements Cloneable,Serializable {

    public static final long serialVersionUID = 638534325L;

    public String id;

    public String name;

    public String url;
    
    public int size;
    
    public FileInfo(){

    }

    public FileInfo(String id,String name,String url,int size){

        this.id = id ;
        this.name = name ;
        this.url = url;
        this.size = size;
    }

    /**
     * Two instances are equal when each string field is null in both or equal by String.equals,
     * and the sizes match; a null or non-FileInfo argument gives false.
     */
    public boolean equals(Object rhs){
        if(this == rhs) {
            return true;
        }
        FileInfo _r = null;
        if(rhs instanceof FileInfo) {
            _r = (FileInfo) rhs;
        }
        if(_r != null) {
            return ((id == _r.id) || (id != null && _r.id != null && id.equals(_r.id)))
            && ((name == _r.name) || (name != null && _r.name != null && name.equals(_r.name)))
            && ((url == _r.url) || (url != null && _r.url != null && url.equals(_r.url)))
            && ((size == _r.size));
        } else {
            return false;
        }
    }

    /**
     * Shallow copy from Object.clone, so the copy shares the same String objects; the catch is not
     * reached because the class implements Cloneable.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch(CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }
    
    
}
