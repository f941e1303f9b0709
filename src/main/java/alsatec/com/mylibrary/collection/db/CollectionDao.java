/*
 * Storage contract for collected items, each kept as a content string tagged with a type string.
 */
package alsatec.com.mylibrary.collection.db;

import java.util.List;

/**
 * @Description: 收集数据的存储
 */

public interface CollectionDao {

    public long insert(String content, String type);

    public int deleteByType(String type);

    public int deleteByContent(String content);

    public List<String> queryByType(String type);


}
