// Stand-in for the three servers the app calls and that cannot be had here: the school's
// AppService (/AppService/), the ISIC card service (/webservices/rest/) and the discounts service
// (/discounts/rest.php/). Every reply is computed from the request and from data.json; what the
// app changes (photo, updated fields) is kept in memory while the program runs. The pages and
// images the replies point to are served from static/.
// Run: node stubs/backend/server.js [port]   (port: argument, else env PORT, else 8089)
'use strict';

const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const staticDir = path.join(__dirname, 'static');
const port = Number(process.argv[2] || process.env.PORT || 8089);

const sessions = new Set(); // card service session ids issued since start
const photos = {};          // user id -> base64 photo sent by the app

const TYPES = { '.html': 'text/html; charset=utf-8', '.png': 'image/png', '.jpg': 'image/jpeg', '.pdf': 'application/pdf' };

// Update field -> Inscription key. The second contact's address line is "Adresse2".
const UPDATE_FIELDS = { 'Telephone.Numero': 'Telephone', 'Mobile.Numero': 'Mobile', 'Adresse.Ligne1': 'Adresse1',
    'Adresse.Ligne2': 'Adresse2', 'Adresse.CodePostal': 'CodePostal', 'Adresse.Ville': 'Ville', 'Adresse.Pays': 'Pays' };
for (const [n, line] of [['1', 'Adresse1'], ['2', 'Adresse2']]) {
    for (const part of ['Civilite', 'Prenom', 'Nom', line, 'CodePostal', 'Ville', 'Pays', 'Telephone', 'Mobile']) {
        UPDATE_FIELDS[`Contact${n}.${part}`] = `Contact${n}${part === line ? 'Adresse' : part}`;
    }
}

/* Helpers */

function send(res, status, body, type) {
    res.writeHead(status, { 'Content-Type': type || 'application/json; charset=utf-8' });
    res.end(body);
}

function json(res, status, value) {
    send(res, status, JSON.stringify(value));
}

// Paths in data.json start with "/" and are served here, on the host the app asked.
function absolute(req, url) {
    return url && url.startsWith('/') ? `http://${req.headers.host}${url}` : url;
}

// A value given per language ({"fr": ..., "en": ...}) in the language asked, French otherwise.
function localized(value, lang) {
    return value && typeof value === 'object' ? (value[lang] !== undefined ? value[lang] : value.fr) : value;
}

// The app sends passwords as base64 of a 128-byte RSA block. Without the private key the
// stand-in can only check that form.
function isRsaBlock(text) {
    const clean = String(text || '').replace(/\s/g, '');
    return /^[A-Za-z0-9+/]+={0,2}$/.test(clean) && Buffer.from(clean, 'base64').length === 128;
}

function fileBase64(relative) {
    return relative ? fs.readFileSync(path.join(staticDir, relative)).toString('base64') : '';
}

// Today plus a number of days, as yyyy-MM-dd; null stays null.
function day(offset) {
    return offset === null || offset === undefined ? null : new Date(Date.now() + offset * 86400000).toISOString().slice(0, 10);
}

function km(lat1, lng1, lat2, lng2) {
    const rad = Math.PI / 180;
    const h = Math.sin((lat2 - lat1) * rad / 2) ** 2 +
        Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin((lng2 - lng1) * rad / 2) ** 2;
    return 2 * 6371 * Math.asin(Math.sqrt(h));
}

function plain(text) {
    return String(text || '').normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase().trim();
}

/* AppService */

function appService(req, res, segments, query, body) {
    const [name, a] = segments;
    // The language of documents and services travels as a query parameter only.
    const b = segments[2] !== undefined ? segments[2] : (query.get('docType') || query.get('langId'));
    const app = data.appService;
    const user = app.users.find(u => String(u.Id) === a);
    const lang = String(a || '').toLowerCase();
    const route = `${req.method} ${name}`;

    if (route === 'GET Login') {
        const known = app.users.find(u => u.Login.toLowerCase() === String(a || '').trim().toLowerCase());
        const ok = known && isRsaBlock(b);
        return json(res, 200, { Id: ok ? known.Id : 0, Prenom: ok ? known.Prenom : '', Nom: ok ? known.Nom : '',
            Mail: ok ? known.Mail : '', MailEcole: ok ? known.MailEcole : '' });
    }
    if (route === 'GET Liens') {
        return json(res, 200, app.links.map(l => ({ Type: l.Type, Url: absolute(req, localized(l.Url, lang)) })));
    }
    if (route === 'GET Pays') {
        return json(res, 200, app.countries.map(c => ({ Code: c.Code, Libelle: localized(c, lang) })));
    }
    if (route === 'GET Document') {
        const doc = app.users.flatMap(u => u.Periodes).flatMap(p => p.Documents)
            .find(d => String(d.Id) === b && d.Action.toLowerCase() === String(a).toLowerCase());
        return doc ? json(res, 200, { Contenu: fileBase64(doc.Fichier) }) : json(res, 404, { Message: 'Unknown document' });
    }
    if (!user) {
        return json(res, 404, { Message: 'Unknown profile' });
    }
    switch (route) {
        case 'GET Inscription':
            return json(res, 200, user.Inscription);
        case 'GET PermissionsProfil':
            return json(res, 200, user.Permissions);
        case 'GET Periodes':
            return json(res, 200, user.Periodes.map(p => ({ Id: p.Id, Libelle: p.Libelle, EnCours: p.EnCours })));
        case 'GET DocumentsPeriode':
            return json(res, 200, user.Periodes.map(p => ({ Id: p.Id, Libelle: p.Libelle,
                Documents: p.Documents.map(d => ({ Id: d.Id, Titre: localized(d.Titre, String(b).toLowerCase()), Action: d.Action })) })));
        case 'GET Services':
            return json(res, 200, app.services.filter(s => user.Services.includes(s.Id)).map(s => ({ Id: s.Id,
                Categorie: localized(s.Categorie, String(b).toLowerCase()),
                Description: localized(s.Description, String(b).toLowerCase()), Url: absolute(req, s.Url) })));
        case 'GET Cartes':
            return json(res, 200, user.Cartes.map(n => ({ NumeroIsic: n })));
        case 'GET Photo':
            return json(res, 200, { Contenu: photos[user.Id] !== undefined ? photos[user.Id] : fileBase64(user.Photo) });
        case 'POST Photo':
            return setPhoto(res, user, body);
        case 'POST Update':
            return update(res, user, body);
    }
    return json(res, 404, { Message: 'Unknown request' });
}

// Body {"Contenu": base64}: kept when it holds a PNG or JPEG picture.
function setPhoto(res, user, body) {
    let content = '';
    try {
        content = String(JSON.parse(body).Contenu || '').replace(/\s/g, '');
    } catch (e) {
        return json(res, 400, { Resultat: 'KO' });
    }
    const head = Buffer.from(content, 'base64').subarray(0, 4).toString('hex');
    if (head !== '89504e47' && !head.startsWith('ffd8')) {
        return json(res, 400, { Resultat: 'KO' });
    }
    photos[user.Id] = content;
    return json(res, 200, { Resultat: 'OK' });
}

// Body {"UpdateParameters":[{"Field","Value","Resultat"}]}: each known field is stored and
// answered "OK", any other "KO". A new password can only be checked for its form.
function update(res, user, body) {
    let parameters;
    try {
        parameters = JSON.parse(body).UpdateParameters;
    } catch (e) {
        parameters = null;
    }
    if (!Array.isArray(parameters)) {
        return send(res, 400, 'UpdateParameters expected', 'text/plain; charset=utf-8');
    }
    const result = parameters.map(p => {
        const key = UPDATE_FIELDS[p.Field];
        let ok = false;
        if (key) {
            user.Inscription[key] = String(p.Value === undefined || p.Value === null ? '' : p.Value);
            ok = true;
        } else if (p.Field === 'MotDePasse') {
            ok = isRsaBlock(p.Value);
        }
        return { Field: p.Field, Value: p.Value, Resultat: ok ? 'OK' : 'KO' };
    });
    return send(res, 200, JSON.stringify({ UpdateParameters: result }), 'text/plain; charset=utf-8');
}

/* Card service */

function cardService(req, res, name, query) {
    const service = data.cardService;
    if (name === 'authenticate') {
        if (query.get('webservice_key') !== service.webserviceKey) {
            return json(res, 200, { result: false });
        }
        const session = crypto.randomUUID();
        sessions.add(session);
        res.setHeader('Access-Control-SessionId', session);
        return json(res, 200, { result: true });
    }
    if (name === 'getCardByNumber') {
        if (!sessions.has(req.headers['access-control-sessionid'])) {
            return json(res, 401, { status: 'UNAUTHORIZED' });
        }
        const number = String(query.get('isic_number') || '').replace(/\s/g, '').toUpperCase();
        const card = service.cards[number];
        if (!card) {
            return json(res, 200, { status: 'NOT_FOUND' });
        }
        const { model, validFromDays, validToDays, stickerValidToDays, ...details } = card;
        return json(res, 200, { status: 'OK', result: { ...details,
            card_validfrom: day(validFromDays), card_validto: day(validToDays), sticker_validto: day(stickerValidToDays),
            model_rectoimage: absolute(req, service.models[model].recto),
            model_versoimage: absolute(req, service.models[model].verso),
            model_fields_positions: service.models[model].positions } });
    }
    return json(res, 404, { status: 'UNKNOWN_REQUEST' });
}

/* Discounts */

// One offer with the fields GEWebServicesDiscountsController parses; with a center, each
// coordinate carries its distance in km.
function offerJson(req, offer, center) {
    const categories = offer.categories.map(slug => data.discounts.categories.find(c => c.slug === slug));
    return {
        ID: offer.ID, date: offer.date, title: offer.title, content: offer.content, offer: offer.offer,
        benefit: offer.benefit, restrictions: offer.restrictions, access_condition: offer.access_condition,
        link: absolute(req, `/discounts/offres/${offer.ID}.html`),
        post_thumbnail: absolute(req, categories[0].icon),
        coordinates: offer.coordinates.map(c => center ? { ...c,
            distance: Math.round(km(center.latitude, center.longitude, c.latitude, c.longitude) * 1000) / 1000 } : c),
        categories: categories.map(c => ({ ID: c.ID, name: c.name, slug: c.slug, icon: absolute(req, c.icon) }))
    };
}

function discounts(req, res, rest, query) {
    const service = data.discounts;
    // A wrong key gets 401 with an empty body.
    if (query.get('apikey') !== service.apiKey) {
        return send(res, 401, '');
    }
    if (rest[0] === 'id') {
        const offer = service.offers.find(o => String(o.ID) === rest[1]);
        return offer ? json(res, 200, offerJson(req, offer)) : send(res, 404, '');
    }

    const list = name => (query.get(`filter[${name}]`) || '').split(',').map(plain).filter(s => s.length > 0);
    const slugs = list('category_name');
    const countries = list('country');
    const ids = query.getAll('filter[post__in][]').map(Number);
    const keyword = plain(query.get('filter[s]'));
    const address = plain(query.get('filter[address]'));
    const distance = Number(query.get('filter[distance]')) || 1;

    // The center: the place named by filter[address], else filter[lat] and filter[lng].
    let center = null;
    if (address) {
        center = service.places.find(p => plain(p.name) === address) ||
            service.places.filter(p => address.includes(plain(p.name)) || plain(p.name).includes(address))
                .sort((p, q) => q.name.length - p.name.length)[0];
        if (!center) {
            return json(res, 200, []);
        }
    } else if (query.has('filter[lat]') && query.has('filter[lng]')) {
        center = { latitude: Number(query.get('filter[lat]')), longitude: Number(query.get('filter[lng]')) };
    }

    let offers = service.offers.filter(o =>
        (slugs.length === 0 || o.categories.some(c => slugs.includes(c))) &&
        (countries.length === 0 || countries.includes(plain(o.country))) &&
        (ids.length === 0 || ids.includes(o.ID)) &&
        (!keyword || plain(o.title).includes(keyword) || plain(o.content).includes(keyword)) &&
        (!center || o.coordinates.some(c => km(center.latitude, center.longitude, c.latitude, c.longitude) <= distance)));

    const orderBy = { date: 'date', title: 'title', id: 'ID' }[plain(query.get('order_by')) || 'date'] || 'date';
    const direction = plain(query.get('order')) === 'asc' ? 1 : -1;
    offers.sort((o, p) => (o[orderBy] < p[orderBy] ? -1 : o[orderBy] > p[orderBy] ? 1 : 0) * direction);

    const perPage = parseInt(query.get('filter[posts_per_page]'), 10) || 10;
    const page = parseInt(query.get('page'), 10) || 1;
    offers = offers.slice((page - 1) * perPage, page * perPage);
    return json(res, 200, offers.map(o => offerJson(req, o, center)));
}

/* Static files */

function serveStatic(res, pathname) {
    const file = path.join(staticDir, decodeURIComponent(pathname));
    if (!file.startsWith(staticDir + path.sep) || !fs.existsSync(file) || !fs.statSync(file).isFile()) {
        return json(res, 404, { Message: 'Not found' });
    }
    return send(res, 200, fs.readFileSync(file), TYPES[path.extname(file)] || 'application/octet-stream');
}

/* Server */

http.createServer((req, res) => {
    const chunks = [];
    req.on('data', chunk => chunks.push(chunk));
    req.on('end', () => {
        const url = new URL(req.url, 'http://localhost');
        const body = Buffer.concat(chunks).toString('utf8');
        res.on('finish', () => console.log(new Date().toISOString(), req.method,
            url.pathname.replace(/(\/Login\/[^/]*\/).*/, '$1***'), res.statusCode));
        try {
            // Path segments stay encoded until split, so a "/" inside a value (%2F) stays in it.
            const segments = url.pathname.split('/').slice(1).map(decodeURIComponent);
            if (segments[0] === 'AppService') {
                appService(req, res, segments.slice(1), url.searchParams, body);
            } else if (segments[0] === 'webservices' && segments[1] === 'rest') {
                cardService(req, res, segments[2], url.searchParams);
            } else if (segments[0] === 'discounts' && segments[1] === 'rest.php') {
                discounts(req, res, segments.slice(2), url.searchParams);
            } else {
                serveStatic(res, url.pathname);
            }
        } catch (e) {
            console.error(e);
            json(res, 500, { Message: e.message });
        }
    });
}).listen(port, '127.0.0.1', () => console.log(`Back-end stand-in on http://127.0.0.1:${port}/`));
