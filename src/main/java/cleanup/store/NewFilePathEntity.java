package cleanup.store;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Maps rows of the NewFilePath table; the database queries these rows by the "type" column.
 */
@Table(name = "NewFilePath", onCreated = "")
public class NewFilePathEntity {
    /**
     * Generated row id, filled in by the database when the row is saved.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;
    @Column(name = "package")
    private String packageName;
    @Column(name = "des")
    private String des;
    @Column(name = "path2")
    private String path2;
    @Column(name = "name")
    private String appName;
    @Column(name = "type")
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
