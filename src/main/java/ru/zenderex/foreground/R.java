package ru.zenderex.foreground;

/** Ресурсы плагина. */
public final class R {

    private R() {
    }

    public static final class drawable {
        // Иконка уведомления для шторки
        public static int monster_fg_icon = 0x7f07008d;

        private drawable() {
        }
    }
}
