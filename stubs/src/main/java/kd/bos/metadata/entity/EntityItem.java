// Stand-in for the host platform's item of entity metadata.
package kd.bos.metadata.entity;

public abstract class EntityItem<T> {
    private String id;
    private String key;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
