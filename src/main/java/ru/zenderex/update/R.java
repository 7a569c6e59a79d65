package ru.zenderex.update;

/** XML-ресурсы модуля обновлений. */
public final class R {

    private R() {
    }

    public static final class xml {
        public static int monster_update_paths = 0x7f120003;

        private xml() {
        }
    }
}
