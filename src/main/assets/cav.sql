CREATE TABLE liste_pays (id_pays INTEGER PRIMARY KEY, lien TEXT, titre TEXT, vignette TEXT, id_zone INTEGER, favoris INTEGER DEFAULT 0);
CREATE TABLE fiche_pays (id_pays INTEGER, date TEXT, id_rubrique INTEGER, lien TEXT, rubrique TEXT, texte TEXT);
CREATE TABLE dernieres_minutes (date TEXT, id_dm INTEGER, lien TEXT, texte TEXT, titre TEXT, vignette TEXT);
CREATE TABLE consulat (date TEXT, texte TEXT, lien TEXT, titre TEXT);
CREATE TABLE dossier (actu INTEGER, description TEXT, id_dossier INTEGER, lien TEXT, texte TEXT, titre TEXT);
CREATE TABLE maj (date TEXT, id_activity INTEGER PRIMARY KEY);
CREATE TABLE lien (lien TEXT);
INSERT INTO lien (lien) VALUES ('http://www.diplomatie.gouv.fr/fr/');
INSERT INTO liste_pays (id_pays, lien, titre, vignette, id_zone, favoris) VALUES (12196, 'conseils-aux-voyageurs/afghanistan/', 'Afghanistan', '', 304, 0);
