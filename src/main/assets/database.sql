-- Schema and seed catalogue of the app's database, run statement by statement by
-- DatabaseAdapter.onCreate. The files each row names are on the download server (stubs/server).

-- PIP themes: server Themes/<category>/<dir_name> (zip) and Themes/<category>/<small_preview>.
CREATE TABLE pip_themes (id INTEGER PRIMARY KEY, category TEXT NOT NULL, dir_name TEXT NOT NULL, small_preview TEXT NOT NULL);
INSERT INTO pip_themes (category, dir_name, small_preview) VALUES ('Love', 'Heart.zip', 'Heart_small.jpg');
INSERT INTO pip_themes (category, dir_name, small_preview) VALUES ('Love', 'Rose.zip', 'Rose_small.jpg');
INSERT INTO pip_themes (category, dir_name, small_preview) VALUES ('Nature', 'Forest.zip', 'Forest_small.jpg');
INSERT INTO pip_themes (category, dir_name, small_preview) VALUES ('Nature', 'Sunset.zip', 'Sunset_small.jpg');
INSERT INTO pip_themes (category, dir_name, small_preview) VALUES ('Party', 'Balloon.zip', 'Balloon_small.jpg');
INSERT INTO pip_themes (category, dir_name, small_preview) VALUES ('Party', 'Confetti.zip', 'Confetti_small.jpg');

-- Spectrum themes: server Spectrum/<dir_name>/<zip_name> and Spectrum/<dir_name>/<small_preview>.
CREATE TABLE spectrum_themes (id INTEGER PRIMARY KEY, dir_name TEXT NOT NULL, zip_name TEXT NOT NULL, small_preview TEXT NOT NULL);
INSERT INTO spectrum_themes (dir_name, zip_name, small_preview) VALUES ('Aurora', 'Aurora.zip', 'Aurora_small.jpg');
INSERT INTO spectrum_themes (dir_name, zip_name, small_preview) VALUES ('Ember', 'Ember.zip', 'Ember_small.jpg');
INSERT INTO spectrum_themes (dir_name, zip_name, small_preview) VALUES ('Ocean', 'Ocean.zip', 'Ocean_small.jpg');

-- Stickers: server Stickers/<category>.zip unpacks to Stickers/<category>/<image>.
CREATE TABLE stickers (id INTEGER PRIMARY KEY, category TEXT NOT NULL, image TEXT NOT NULL);
INSERT INTO stickers (category, image) VALUES ('Emoji', 'smile.png');
INSERT INTO stickers (category, image) VALUES ('Emoji', 'wink.png');
INSERT INTO stickers (category, image) VALUES ('Emoji', 'laugh.png');
INSERT INTO stickers (category, image) VALUES ('Shapes', 'star.png');
INSERT INTO stickers (category, image) VALUES ('Shapes', 'heart.png');
INSERT INTO stickers (category, image) VALUES ('Shapes', 'circle.png');

-- More Apps: two rows dated the day the database is created, two older ones.
CREATE TABLE more_apps (id INTEGER PRIMARY KEY, app_name TEXT NOT NULL, package_name TEXT NOT NULL, added_on TEXT NOT NULL);
INSERT INTO more_apps (app_name, package_name, added_on) VALUES ('Collage Maker', 'com.velbelix.collagemaker', '2019-03-01');
INSERT INTO more_apps (app_name, package_name, added_on) VALUES ('Blur Background', 'com.velbelix.blurbackground', date('now', 'localtime'));
INSERT INTO more_apps (app_name, package_name, added_on) VALUES ('Mirror Photo', 'com.velbelix.mirrorphoto', '2019-03-02');
INSERT INTO more_apps (app_name, package_name, added_on) VALUES ('Text On Photo', 'com.velbelix.textonphoto', date('now', 'localtime'));
