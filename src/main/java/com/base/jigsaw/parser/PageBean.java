package com.base.jigsaw.parser;

import java.util.List;

/**
 * A jigsaw page as the server sends it: its name and its components, top to bottom.
 */
public class PageBean {

    public String name;
    public List<ComponentBean> components;

    public List<ComponentBean> getComponents() {
        return components;
    }
}
