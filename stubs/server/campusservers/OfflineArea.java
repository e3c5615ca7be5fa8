// Part of the campus servers stand-in: the static assets host (R.string.flipbook_css_url) whose style sheet
// every module page links, which offline preparation downloads with the module.
package campusservers;

final class OfflineArea {
    private OfflineArea() {
    }

    static void register(CampusServers s) {
        s.route("GET", "/flipbook/flipbook\\.css", r -> new CampusServers.Raw(200, "text/css",
                ".flipbook{margin:0 auto;max-width:100%}.flipbook img{width:100%}"));
    }
}
