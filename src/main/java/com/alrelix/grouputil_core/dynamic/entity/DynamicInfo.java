/*
 * Serializable pair that links a LogicResource with its CommentInfo. Both start null, and the
 * accessors store and return the same references without copying.
 */
package com.alrelix.grouputil_core.dynamic.entity;

import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class DynamicInfo implements Serializable {

   LogicResource logicResource;

    public LogicResource getLogicResource() {
        return logicResource;
    }

    public void setLogicResource(LogicResource logicResource) {
        this.logicResource = logicResource;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public void setComment(CommentInfo comment) {
        this.comment = comment;
    }

    /**
     * Declared below its accessors; null until setComment.
     */
    CommentInfo comment;


}
