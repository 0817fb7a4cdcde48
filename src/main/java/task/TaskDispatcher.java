package task;

import java.util.HashMap;
import java.util.Map;

/** The shared registry of task posters, by key such as "4-default". */
public final class TaskDispatcher {

    public static volatile TaskDispatcher instance;

    public final int kind;
    public final Map<String, TaskPoster> posters = new HashMap<>();

    public TaskDispatcher(int kind) {
        this.kind = kind;
    }
}
