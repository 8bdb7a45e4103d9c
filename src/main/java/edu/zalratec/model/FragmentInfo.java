/*
 * A Serializable book fragment that holds just a name and its content text, with plain accessors
 * and a toString that quotes both.
 */
package edu.zalratec.model;

import java.io.Serializable;

/**
 * 书籍片段（bookDetail 的 fragmentList）
 */
public class FragmentInfo implements Serializable {
    /**
     * Both fields stay null until set, since only the default constructor exists.
     */
    String name;
    String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "FragmentInfo{" +
                "name='" + name + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
